/*
 * Provides one shared Type instance for associations, with a fixed ID that differs from its
 * display string.
 */
package com.sap.aii.ib.bom.gen.api;

public class AssociationType implements Type{
  
  public static final AssociationType GENERIC_ASSOCIATION = new AssociationType();

  /** 
   * @see com.sap.aii.ib.bom.gen.api.Type#getID()
   */
  public String getID() {
    return "_association";
  }

  /** 
   * @see java.lang.Object#toString()
   */
  public String toString() {
    return "association";
  }
  
  public boolean equals(Object obj) {
    // Equality compares IDs only, so any Type with the same ID counts as equal.
    if(obj instanceof Type) {
      return getID().equals(((Type)obj).getID());        
    }
    return false;
  }
  
  public int hashCode() {
    return getID().hashCode();
  }
}
