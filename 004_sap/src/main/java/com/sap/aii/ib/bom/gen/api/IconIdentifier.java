package com.sap.aii.ib.bom.gen.api;

/**
 * This class encapsulates the information about an icon & its decorators.
 * In GUI you can contruct your icon object using the information from this object.
*/
public interface IconIdentifier {
  
  /**
   * Returns the base icon id
   * @return base object's icon id for this node, is not empty String ("")
  */
  public String getBaseIconID();
  
  /**
   * Returns the decoratorIDs for the node, possibly zero length array is returned 
   * the array contains at max 3 decorators in the following sequence 
   * top right bottom left
   * @return array of decorator ids in the above sequence, these icon ids can be empty Strings
  */
  public String[] getDecoratorIDs();

}
