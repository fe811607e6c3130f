package com.sap.aii.mdt.api.data;

/**
 * Interface to model arbitrary long lists of attribute values.
 */
public interface AttributeList<T extends AttributeValue<T>> extends AttributeValue<AttributeList<T>>
{

  /**
   * Getter method for the f'th value
   *
   * @param f the number of the value to get, if wrong throws IndexOutOfBound
   * @return the attribute at the given position
   */
  public T getAttribute(int f);

  /**
   * Getter for all attributes in order
   *
   * @return an array with the attributes
   */
  public T[] getAttributes();

  /**
   * Getter for list size.
   *
   * @return the number of values
   */
  public int getSize();

}
