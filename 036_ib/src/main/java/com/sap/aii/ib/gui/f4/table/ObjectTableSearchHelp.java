package com.sap.aii.ib.gui.f4.table;

import com.sap.aii.ib.gui.f4.Attribute;
import com.sap.aii.ib.gui.f4.IAttribute;
import com.sap.aii.ib.gui.f4.ISearchCondition;
import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.util.Collections;
import java.util.List;

/**
 * Dummy Search help which is able to handle a list
 *         of arbitrary objects. Those objects are directly used as render
 *         source.
 */
public class ObjectTableSearchHelp extends AbstractTableSearchHelp {

    /**
     * Each header becomes one column; the accessor shows all admissible attributes, in header order.
     */
    public ObjectTableSearchHelp(String titleLabel, String[] tableHeaders) {
        super(new TableSelectionControl(new ObjectTableAccessor(
                computeAttributesFromHeaders(tableHeaders))));

        //Title in f4 dialog
        setTitle(BabelMessage.createString("com.sap.aii.ib.gui.f4.rb_F4.F4_TITLE",
                new Object[] { titleLabel }));
    }

    /**
     * Builds one attribute per header; the id is the header text suffixed with its index.
     */
    private final static IAttribute[] computeAttributesFromHeaders(String[] headers) {
        IAttribute[] attr = new Attribute[headers.length];
        for (int i = 0; i < headers.length; i++) {
            // The index suffix keeps ids distinct when two headers share the same text, e.g.
            // "Name" at 0 and 2 give "Name_0" and "Name_2".
            String id = headers[i] + "_" + i; //$NON-NLS-1$
            attr[i] = new Attribute(id, headers[i]);
        }
        return attr;
    }

    /**
     * Accessor without search conditions whose rows are the objects themselves; every column
     * renders the whole row object.
     */
    private static final class ObjectTableAccessor extends AbstractTableAccessor {

        public ObjectTableAccessor(IAttribute[] headers) {
            super(new ISearchCondition[0], headers);
        }

        /**
         * Starts empty rather than null so a table built before any setData sees zero rows.
         */
        private List data = Collections.EMPTY_LIST;

        /*
         *  (non-Javadoc)
         * @see com.sap.aii.ib.gui.f4.table.ITableAccessor#getData()
         */
        public List getData() {
            return data;
        }

        /*
         *  (non-Javadoc)
         * @see com.sap.aii.ib.gui.f4.table.AbstractTableAccessor#getRenderingValue(java.lang.String, java.lang.Object)
         */
        public Object getRenderingValue(String attributeId, Object parentObject) {
            //attributeId not required here for resolving obejct
            return parentObject;
        }

        /**
         * The list is stored as given, so later changes to it by the caller show up in the table.
         */
        public void setData(List list) {
            data = list;
        }

    }
}
