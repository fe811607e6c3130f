package com.sap.aii.ib.bom.gen.api;

/**
 * The base interface for cross API keys. This interface is provided along with accessor to the object's type ID.
 */
public interface Key {
  /** 
   * Returns the object type ID of the object for which this key is for.
   * @return object type ID
   */
  public String getTypeID();
  
}
