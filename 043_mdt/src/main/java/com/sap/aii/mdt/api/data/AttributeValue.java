package com.sap.aii.mdt.api.data;

import java.io.Serializable;

/**
 * Interface which extends comparable to declare an comparing method for DisplayAttibutes and in
 * addition it declares a method to get a string which may be used for drawing purposes to let the
 * object print himself
 */
public interface AttributeValue<T extends AttributeValue> extends Serializable, Comparable<T>
{

  /**
   * Get the string which fits best for showing the value.
   * 
   * @param context AttributeContext
   * @return String which fits best for showing the value
   */
  public String toString(AttributeContext context);

  /**
   * Get the string which fits best for showing the value in HTML.
   * 
   * @param context AttributeContext
   * @return String which fits best for showing the value
   */
  public String toHtmlString(AttributeContext context);

  /**
   * Get the string which fits best for showing the value.
   * 
   * @return String which fits best for showing the value
   */
  public String toString();

  /**
   * Method to check if the Attribute is empty.
   * @return TRUE if the value of this attribute is empty.
   */
  public boolean isEmpty();
  
}
