/*
 * Provides one shared accessor for the rb_Keystore bundle name, built on the first
 * getResourceAccessor call. The private constructor blocks any other instances.
 */
package com.sap.aii.af.security.impl.exception;

import com.sap.localization.ResourceAccessor;

public class KeystoreResourceAccessor extends ResourceAccessor {

  private static final String RESOURCE_BUNDLE = "com.sap.aii.af.security.impl.exception.rb_Keystore";

  /**
   * Stays null until the first getResourceAccessor call and is never reset afterwards.
   */
  private static KeystoreResourceAccessor resourceAccessor = null;

  private KeystoreResourceAccessor() {
    super(RESOURCE_BUNDLE);
  }
  
  /**
   * Creates an instance of an keystore resource accessor. 
   *
   * @return The keystore resource accessor.
   */
  public static synchronized KeystoreResourceAccessor getResourceAccessor() {
    if (resourceAccessor == null) {
      resourceAccessor = new KeystoreResourceAccessor();
    }
    return resourceAccessor;
  }

}
