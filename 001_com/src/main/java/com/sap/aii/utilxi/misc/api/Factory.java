/*
 * Declares a source of object instances that also reports a class name.
 */
package com.sap.aii.utilxi.misc.api;

public interface Factory {

  public Object getInstance();
  
  public String getClassName();
}
