/*
 * Builds a table search help for one ARIS object type. The constructor turns the type information
 * into search conditions and a single displayed column, then hands both to an XiItemTableAccessor
 * inside a TableSelectionControl. The conditions are a query-context condition followed by one
 * condition per query-condition attribute. The column always shows each item's presentation
 * caption through CaptionRenderer, whatever name it is registered under. Subclasses only choose
 * the type and the two field names.
 */
package com.sap.aii.ib.gui.aris.f4;

import com.sap.aii.ib.bom.gen.XiAttributeInformation;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.gui.f4.Attribute;
import com.sap.aii.ib.gui.f4.AttributeRenderer;
import com.sap.aii.ib.gui.f4.IAttribute;
import com.sap.aii.ib.gui.f4.ISearchCondition;
import com.sap.aii.ib.gui.f4.QuerySearchCondition;
import com.sap.aii.ib.gui.f4.table.AbstractTableSearchHelp;
import com.sap.aii.ib.gui.f4.table.TableSelectionControl;
import com.sap.aii.ib.gui.f4.table.XiItemTableAccessor;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.util.Iterator;
import java.util.SortedSet;

/**
 * Base f4 help for ARIS objects
 */
abstract class ArisBaseSearchHelp extends AbstractTableSearchHelp {
    private static final String RB = "com.sap.aii.ib.gui.aris.f4.rb_all.";

    /*
     * caption of renderer
     * */
    protected static String NAME = "NAME";

    /**
     * The static helpers build the superclass constructor's arguments, so they run before super;
     * the given name field and "CAPTION" go to the accessor as its field list.
     */
    protected ArisBaseSearchHelp(XiTypeInformation typeInfo, String p_derivedadmissibleattribute, String p_NameField) {
        //initialize table selection control
        super(new TableSelectionControl(new XiItemTableAccessor(
                typeInfo,
                deriveAdmissibleConditions(typeInfo),
                deriveAdmissibleAttributes(typeInfo, p_derivedadmissibleattribute),
                new String[] { p_NameField, "CAPTION" })));
    }

    /**
     * Derives search conditions
     * @param typeInfo
     * @return
     */
    protected static final ISearchCondition[] deriveAdmissibleConditions(XiTypeInformation typeInfo) {
        // Slot 0 holds the query-context condition and slots 1..n hold the attribute conditions in
        // the set's sorted order; with two query attributes the array has length 3, and with an
        // empty set it holds only the context condition.
        SortedSet attributeInformationSet = typeInfo.getQueryConditionAttributeInformationSet();
        QuerySearchCondition[] searchConditions = new QuerySearchCondition[1+attributeInformationSet.size()];
        searchConditions[0] = QuerySearchCondition.createQueryContextCondition(null);
        Iterator iterator = attributeInformationSet.iterator();
        int i = 0;
        while (iterator.hasNext()) {
            XiAttributeInformation currentAttributeInformation = (XiAttributeInformation) iterator.next();
            QuerySearchCondition condition = new QuerySearchCondition(currentAttributeInformation.getAttributeId());
            condition.setAttributeCaption(currentAttributeInformation.getLabel().toString());
            // Pre-increment keeps slot 0 free for the context condition, so i ends at exactly the
            // set size and the array is filled with no gap.
            searchConditions[++i] = condition;
        }
        return searchConditions;
    }
    
    /**
     * Derives the attributes in table
     * @param typeInfo
     * @param p_derivedadmissibleattribute 
     * @return
     */
    protected static IAttribute[] deriveAdmissibleAttributes(XiTypeInformation typeInfo, String p_derivedadmissibleattribute) {
        // The column takes its id from the given name but its value from CaptionRenderer.
        Attribute nameAttribute = new Attribute(p_derivedadmissibleattribute);
        nameAttribute.setRenderer(new CaptionRenderer());

        Attribute[] admissibleAttributes = new Attribute[1];
        admissibleAttributes[0] = nameAttribute;
        return admissibleAttributes;
    }

    /**
     * Renderer for the given type
     *
     */
    protected static class CaptionRenderer implements AttributeRenderer {

        public Object getAttributeValue(Object parentObject) {
            // Each row object must be an XiItem; any other type raises a ClassCastException.
            return ((XiItem) parentObject).getPresentationSet().getCaption();
        }
        
        public String getCaption() {
            // The resource key is RB followed by NAME; because NAME is a non-final static,
            // reassigning it changes the header of every renderer.
            return BabelMessage.createString(RB+NAME,new Object[0]);
        }
        public Object getRenderingValue(Object attributeValue) {
            return attributeValue;
        }
    }

    /**
     * Lets a subclass supply a ready-made selection control and so bypass the derived conditions
     * and column.
     */
    public ArisBaseSearchHelp(TableSelectionControl selectionControl) {
        super(selectionControl);
    }
}
