/*
 * Read access to one field's length and value.
 */
package com.sap.mdi.jco;

public interface JcoField {
  
  public int getLength();
  public Object getValue();
  
}
