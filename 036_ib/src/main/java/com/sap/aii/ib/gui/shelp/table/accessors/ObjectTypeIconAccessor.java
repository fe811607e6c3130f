/*
 * Fills an icon column with each item's type icon, under an empty header caption.
 */
package com.sap.aii.ib.gui.shelp.table.accessors;

import com.sap.aii.ib.gui.xiitem.XiItem;

import javax.swing.ImageIcon;

public class ObjectTypeIconAccessor implements AttributeAccessor {

    /** {@inheritDoc} */
    public String getColumnCaption(String attributeID) {
        return "";
    }

    /** {@inheritDoc} */
    public Object getAttributeValue(XiItem item, String attributeID) {
        ImageIcon icon = item.getTypePresentationSet().getIcon().getImageIcon();
        // The type caption becomes the icon's description, the text Swing uses as the icon's
        // accessible description.
        icon.setDescription(item.getTypePresentationSet().getCaption());
        return icon;
    }

    /** {@inheritDoc} */
    public Class getColumnClass(String attributeID) {
        return ImageIcon.class;
    }

}
