/*
 * Supplies a search-help table column that shows the name from an item's link key under a
 * localized archive-name caption. Every attribute ID gets the same caption and a String column
 * class.
 */
package com.sap.aii.ib.gui.shelp.table.accessors;

import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.misc.api.BabelMessage;

public class ArchiveProgramNameAccessor implements AttributeAccessor {
    private static final String RB = "com.sap.aii.ib.bom.mapping.rb_labels.";

    public String getColumnCaption(String attributeID) {
        return BabelMessage.createString(RB + "COLUMN_TITLE_ARCHIVE_NAME", new Object[0]);
    }

    public Object getAttributeValue(XiItem item, String attributeID) {
        return item.getLink().getKey().getName();
    }

    public Class getColumnClass(String attributeID) {
        return String.class;
    }

}
