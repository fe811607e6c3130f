/*
 * Common contract for anything identified by a string type ID.
 */
package com.sap.aii.ib.bom.gen.api;

public interface Type {
  
  public String getID();

}
