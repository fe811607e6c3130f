/*
 * Holds one lazily built accessor for the rb_PKCS12 bundle. The private constructor means
 * getResourceAccessor is the only way to reach it.
 */
package com.sap.aii.af.security.impl.exception;

import com.sap.localization.ResourceAccessor;

public class PKCS12ResourceAccessor extends ResourceAccessor {

  private static final String RESOURCE_BUNDLE = "com.sap.aii.af.security.impl.exception.rb_PKCS12";

  private static PKCS12ResourceAccessor resourceAccessor = null;

  private PKCS12ResourceAccessor() {
    super(RESOURCE_BUNDLE);
  }
  
  /**
   * Creates an instance of an PKCS12 resource accessor. 
   *
   * @return The PKCS12 resource accessor.
   */
  public static synchronized PKCS12ResourceAccessor getResourceAccessor() {
    // Because the method is synchronized, parallel first calls cannot create two instances.
    if (resourceAccessor == null) {
      resourceAccessor = new PKCS12ResourceAccessor();
    }
    return resourceAccessor;
  }

}
