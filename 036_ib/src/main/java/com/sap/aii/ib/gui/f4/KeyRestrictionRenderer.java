/*
 * Renders the key restriction attribute with a fixed caption and passes values through unchanged.
 */
package com.sap.aii.ib.gui.f4;

public class KeyRestrictionRenderer implements AttributeRenderer {
    private final static String caption = RB_F4.KEY_RESTRICTION.toString();

    /**
     * Constructor
     */
    public KeyRestrictionRenderer() {

    }

    public String getCaption() {
        return caption;
    }

    public Object getRenderingValue( Object attributeValue ) {
        return attributeValue;
    }

    public Object getAttributeValue( Object parentObject ) {
        return parentObject;
    }
}
