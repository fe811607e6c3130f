/*
 * Holds a caption fixed at construction and passes values through unchanged, so the rendered value
 * and the attribute value are the same objects the caller supplied.
 */
package com.sap.aii.ib.gui.f4;

public class DefaultAttributeRenderer implements AttributeRenderer {
    private final String caption;

    /**
     * @param caption
     *            The caption
     */
    public DefaultAttributeRenderer( String caption ) {
        this.caption = caption;
    }

    public String getCaption() {
        return caption;
    }

    public Object getRenderingValue( Object value ) {
        return value;
    }

    public Object getAttributeValue( Object parentObject ) {
        return parentObject;
    }
}
