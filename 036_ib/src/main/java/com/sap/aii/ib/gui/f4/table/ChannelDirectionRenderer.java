package com.sap.aii.ib.gui.f4.table;

import com.sap.aii.ib.gui.f4.AttributeRenderer;
import com.sap.aii.ib.gui.xiitem.XiItem;
import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Renders the direction of a channel based on its direction attribute
 * (RECEIVER or SENDER); other values are returned unchanged.
 */
public final class ChannelDirectionRenderer implements AttributeRenderer
{

    /**
     * The sender direction is shown with the inbound label, and the receiver with the outbound
     * label below.
     */
    private final String LABEL_SENDER = BabelMessage.createString("com.sap.aii.ib.gui.cpa.rb_all.LABEL_INBOUND", new Object[0]);

    private final String LABEL_RECEIVER = BabelMessage.createString("com.sap.aii.ib.gui.cpa.rb_all.LABEL_OUTBOUND", new Object[0]);

	/**
	 * Labels are resolved once per renderer instance, when it is created.
	 */
	private final String CAPTION = BabelMessage.createString("com.sap.aii.ib.bom.cpa.rb_adapter.DIRECTION_FIELD_LABEL", new Object[0]);

	/**
	 * Gets the caption of the attribute.
	 *
	 * @return The caption.
	 */
	public String getCaption()
	{
        return CAPTION;
	}

	/**
	 * Gets the rendering value of the given attribute value.
	 *
	 * @param anAttributeValue The attribute value.
	 * @return The renderering value.
	 */
	public Object getRenderingValue(Object anAttributeValue)
	{
        if (anAttributeValue instanceof String)
        {
            String direction = (String)anAttributeValue;

            if (ChannelSearchHelp.RECEIVER.equals(direction))
                return LABEL_RECEIVER;
            if (ChannelSearchHelp.SENDER.equals(direction))
                return LABEL_SENDER;
        }

        // Non-string values and unknown direction strings pass through unchanged.
        return anAttributeValue;
	}

	/**
	 * Gets the attribute value of the given parent object.
	 *
	 * @param aParentObject The parent object (in this case an XiItem).
	 * @return The attribute value.
	 */
	public Object getAttributeValue(Object aParentObject)
	{
        // A non-XiItem argument throws ClassCastException. An item without a DIRECTION entry
        // yields whatever the map returns for a missing key.
        return ((XiItem)aParentObject).getAttributeMap().get("DIRECTION");
	}
}
