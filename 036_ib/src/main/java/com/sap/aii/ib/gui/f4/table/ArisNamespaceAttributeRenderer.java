package com.sap.aii.ib.gui.f4.table;

import com.sap.aii.ib.gui.f4.AttributeRenderer;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Attribute renderer: Path info for XiItems within ARIS.
 */
public class ArisNamespaceAttributeRenderer implements AttributeRenderer
{

    /**
     * Gets the attribute value of the given parent object.
     *
     * @param aParentObject The parent object (in this case an XiItem).
     * @return The attribute value.
     * @throws IllegalArgumentException If aParentObject is not an XiItem.
     */
    public Object getAttributeValue(Object aParentObject)
    {
        // Rejects null and any object that is not an XiItem, including other types.
        if (!(aParentObject instanceof XiItem))
            throw new IllegalArgumentException();

        XiItem item = (XiItem)aParentObject;

        // Uses the path info from the presentation set as the namespace value.
        return item.getPresentationSet().getPathInfo();
    }

    /**
     * Gets the caption of the attribute.
     *
     * @return The caption.
     */
    public String getCaption()
    {
        return BabelMessage.createString("com.sap.aii.ib.bom.gen.rb_labels.NAMESPACE", new Object[0]);
    }

    /**
     * Gets the rendering value of the given attribute value without any change.
     *
     * @param anAttributeValue The attribute value.
     * @return The renderering value.
     */
    public Object getRenderingValue(Object anAttributeValue)
    {
        return anAttributeValue;
    }
}
