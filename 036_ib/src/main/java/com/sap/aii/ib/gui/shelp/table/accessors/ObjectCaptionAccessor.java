/*
 * Fills a String column with each item's presentation caption, under a fixed localized
 * object-caption header that ignores the attribute ID.
 */
package com.sap.aii.ib.gui.shelp.table.accessors;

import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.misc.api.BabelMessage;

/** Return the caption of the object */
public class ObjectCaptionAccessor implements AttributeAccessor {
    /** {@inheritDoc} */
    public String getColumnCaption(String attributeID) {
        return BabelMessage.createString("com.sap.aii.ib.gui.search.rb_search.SEARCH_OBJECT_CAPTION", new Object[0]);
    }

    /** {@inheritDoc} */
    public Object getAttributeValue(XiItem item, String attributeID) {
        // The attribute ID is not used; the value depends only on the item.
        return item.getPresentationSet().getCaption();
    }

    /** {@inheritDoc} */
    public Class getColumnClass(String attributeID) {
        return String.class;
    }
}
