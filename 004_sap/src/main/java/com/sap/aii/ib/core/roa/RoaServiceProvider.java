/*
 * Lazily creates one RoaServiceImpl on the first getRoaService call and returns that same instance
 * afterwards.
 */
package com.sap.aii.ib.core.roa;

public class RoaServiceProvider {

  private static RoaServiceImpl sSingleton = null;
  
  private static RoaServiceImpl getSingleton() {
    if (sSingleton == null) {
      sSingleton = new RoaServiceImpl();
    }
    return sSingleton;
  }
  
  public static RoaService getRoaService() {
    return getSingleton();
  }
  
}
