package com.sap.aii.ib.bom.gen.api;

/**
 * Defines a object which stores text in different languages. The string originaly supplied will
 * be overridden by the toString methods of the interface.
 */
public interface TranslatableText{

  public String toString();
  /**
   * Returns the text in the given language.
   */
  public String toString(String language);
  
}
