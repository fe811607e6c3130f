package com.sap.aii.utilxi.misc.api;

/**
 * A conversion from one Java object into another.
 * Takes an <code>Object</code> and returns <code>Object</code>.  
 *          
 */
public interface Function {
   /**
    * @param o The object to convert.
    * @return The converted object.
    */
  public Object get(Object o) throws InvalidArgumentException, ResourceException;
}
