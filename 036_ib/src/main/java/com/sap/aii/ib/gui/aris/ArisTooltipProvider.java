package com.sap.aii.ib.gui.aris;

import com.sap.aii.ib.bom.gen.TypeService;
import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.utilxi.swing.toolkit.ITooltipBuilder;
import com.sap.aii.utilxi.swing.toolkit.PresentationSet;
import com.sap.aii.utilxi.swing.toolkit.ToolTip;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Tooltip provider for Aris objects
 */
public class ArisTooltipProvider implements ITooltipBuilder
{
    private List<ValueRow> values;
    private PresentationSet typePSet;
    /**
     * Raw map, filled by nothing in this class.
     */
    private Map typeInfoTable = new HashMap();

    /** TypeService */
    private static TypeService tservice = TypeServiceProvider.getTypeService();
    /**
     * Shared sentinel object, referenced nowhere in this class.
     */
    private static Object ACCESS_FAILED_MARK = new Object();

    /**
     * @param typePSet PresentationSet for ToolTip icon and description
     * @param newValues List of ValueRow objects containing further type information for the description
     */
    public ArisTooltipProvider(PresentationSet typePSet, List<ValueRow> newValues)
    {
        this.typePSet = typePSet;
        this.values = newValues;
    }

    public String getTooltipText()
    {
        // Builds the text on every call from the rows given at construction, so later changes to
        // that list show up in the tooltip.
        return buildToolTip(values);
    }

    /** Build a detailed TooltipText for a given set of ValueRow objects
     * @param values
     * @return Text content for ToolTip
     */
    public String buildToolTip(List<ValueRow> values)
    {
        String label = null;
        String element = null;

        // Two columns: the title row holds icon and caption, and each following row holds a label
        // and its value.
        ToolTip tt = new ToolTip(2);
        tt.setHasTitle(true);
        // The icon occupies the title row in front of the caption.
        tt.add(typePSet.getIcon(), 8, 2);
        tt.add(typePSet.getCaption(), 1);

        for (Iterator iterator = values.iterator(); iterator.hasNext();) {
			ValueRow vr = (ValueRow) iterator.next();
            label = vr.getLabel();
            element = vr.getElement();
            // Rows whose value is null are left out entirely, so a missing type or name yields no
            // row; a null label is still added when the value is present.
            if (element != null)
            {
                tt.add(label);
                tt.add(element);
            }
		}
		return tt.toString();
    }

    /**
     * ValueRow container class containing further type information for the description of a ToolTip
     */
    public static class ValueRow
    {
        private String label;
        private String element;

        /**
         * Constructor class
         * @param label
         * @param element
         */
        public ValueRow(String label, String element)
        {
            this.label = label;
            this.element = element;
        }

        /** Get element value */
        public String getElement()
        {
            return element;
        }

        /** Get label value */
        public String getLabel()
        {
            return label;
        }
    }
}
