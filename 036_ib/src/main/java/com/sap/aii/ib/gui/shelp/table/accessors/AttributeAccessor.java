package com.sap.aii.ib.gui.shelp.table.accessors;

import com.sap.aii.ib.gui.xiitem.XiItem;

/**
 * This interface provides a common approach to access a specific attribute of
 * an {@link XiItem} object.
 * 
 */
public interface AttributeAccessor {

    /**
     * Returns the caption displayed to a user in order to describe of what attribute
     * the table column has to be filled in.
     * @param attributeID that is set for the object when searched
     * @return Caption of attribute
     */
    String getColumnCaption(String attributeID);
    
    /**
     * Returns the value assigned to the specific attribute of the specific {@link XiItem}.
     * @param item
     * @param attributeID 
     * @return arbitrary object representing the attribute value
     */
    Object getAttributeValue(XiItem item, String attributeID);
    
    /**
     * Returns the class of a column 
     * @param attributeID 
     * @return Class of a column
     */
    Class getColumnClass(String attributeID);
}
