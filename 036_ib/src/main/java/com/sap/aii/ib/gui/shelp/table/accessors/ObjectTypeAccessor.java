/*
 * Fills a String column with the label of each item's object type, looked up in the type service
 * for every item.
 */
package com.sap.aii.ib.gui.shelp.table.accessors;

import com.sap.aii.ib.bom.gen.TypeServiceProvider;
import com.sap.aii.ib.bom.gen.XiTypeInformation;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Object type accessor
 */
public class ObjectTypeAccessor implements AttributeAccessor {

    /**
     * Resolved once at class load, so every instance and every attribute ID share the same header
     * text.
     */
    private static final String CAPTION = BabelMessage.createString("com.sap.aii.ib.gui.link.rb_linkControl.OBJECT_TYPE", new Object[0]);

    /** {@inheritDoc} */
    public String getColumnCaption(final String attributeID) {
        return CAPTION;
    }

    /** {@inheritDoc} */
    public Object getAttributeValue(XiItem item, String attributeID) {
        XiTypeInformation typeInfo = TypeServiceProvider.getTypeService().getTypeInformation(item.getTypeId());
        // Depends only on the item's type id, never on the attribute ID.
        return typeInfo.getLabel().toString();
    }

    /** {@inheritDoc} */
    public Class getColumnClass(String attributeID) {
        return String.class;
    }

}
