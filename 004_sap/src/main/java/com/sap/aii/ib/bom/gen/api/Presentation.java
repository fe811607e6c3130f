package com.sap.aii.ib.bom.gen.api;

/**
 * Generic CS presentation information 
 */
public interface Presentation{
  public String getCaption();
  /** 
   * Average customers do not edit descripton property so hide them from customers,
   * the same restriction should also be imposed in Xi Repository Browser.
   * This property might be mandatory or optional depending on the type of CS 
   */
  public String getDescription();
  
  public IconIdentifier getIconID();
}
