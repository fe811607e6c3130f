package com.sap.aii.ib.gui.f4;

/**
 * Abstract representation of a data attribute.
 */
public interface IAttribute {
    /**
     * Returns identifying string
     */
    String getId();

    /**
     * Returns the caption of the attribute
     */
    String getCaption();

    /**
     * Returns the attribute renderer
     */
    AttributeRenderer getRenderer();

    /**
     * Set the attribute renderer
     */
    void setRenderer( AttributeRenderer renderer );

}
