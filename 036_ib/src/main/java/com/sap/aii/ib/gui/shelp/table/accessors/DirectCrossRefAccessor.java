/*
 * Fills a Boolean column that tells whether a cross-reference is direct, read from the
 * DIRECT_FIELD entry of the item's attribute map.
 */
package com.sap.aii.ib.gui.shelp.table.accessors;

import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.misc.api.BabelMessage;

import java.util.Map;

public class DirectCrossRefAccessor implements AttributeAccessor {

    public static final String RB = "com.sap.aii.ib.gui.shelp.table.accessors.rb_shelp.";
    public static final String DIRECT_FIELD = "DIRECT_FIELD";

    /** {@inheritDoc} */
    public String getColumnCaption(String attributeID) {
        return BabelMessage.createString(RB + "DIRECT_USAGE", new Object[0]);
    }

    /** {@inheritDoc} */
    public Object getAttributeValue(XiItem item, String attributeID) {
        Map map = item.getAttributeMap();
        if (map != null) {
            // Returns whatever is stored under DIRECT_FIELD, which is null when the entry is
            // absent or the item has no attribute map.
            return map.get(DIRECT_FIELD);
        } else {
            return null;
        }
    }

    /** {@inheritDoc} */
    public Class getColumnClass(String attributeID) {
        return Boolean.class;
    }

}
