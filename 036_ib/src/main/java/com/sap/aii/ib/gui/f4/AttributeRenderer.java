package com.sap.aii.ib.gui.f4;

/**
 * An attribute renderer converts attribute values into values
 * suitable for display and provides a caption for the attribute.
 * 
 * @see IAttribute#getRenderer()
 */
public interface AttributeRenderer {

  /**
   * Get the caption used for the UI component
   * representing this value.
   * 
   * @return String The caption.
   */
  public String getCaption();

  /**
   * Returns the display variant of the passed attribute value.
   * 
   * @param attributeValue
   * 	The original attribute value. May be null.
   * @return
   * 	The rendered variant of that value.
   */
  public Object getRenderingValue(Object attributeValue);

  /**
   * Returns the attribute value contained by an object.
   * 
   * @param anObject
   * 	The object containing the attribute value.
   * @return
   * 	The attribute value of this object.
   */
  public Object getAttributeValue(Object anObject);

}
