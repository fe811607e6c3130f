package com.sap.mdi.ddtypes;

/**
 * Marks DD objects that are cached and can be shared, which the tree iterator tracks by recorded
 * parent rather than getParent.
 */
public interface IDDCacheableObject {

  /**
   * stores the object to cache
   */
  public void save(String aRfcLanguage);
  
}
