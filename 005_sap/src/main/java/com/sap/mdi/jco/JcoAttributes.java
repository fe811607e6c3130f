package com.sap.mdi.jco;

/**
 * Connection attributes of a destination, read after connecting.
 */
public interface JcoAttributes {

  /**
   * Does the same as JCO.Attributes.getPartnerRelease()
   */
  public String getPartnerRelease();

  /**
   * Does the same as JCO.Access.getLanguage()
   */
  public String getLanguage();
  
}
