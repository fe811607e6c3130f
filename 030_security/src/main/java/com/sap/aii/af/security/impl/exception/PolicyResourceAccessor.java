/*
 * Provides one shared accessor for the rb_Policy bundle name, created on the first
 * getResourceAccessor call and returned unchanged afterwards.
 */
package com.sap.aii.af.security.impl.exception;

import com.sap.localization.ResourceAccessor;

public class PolicyResourceAccessor extends ResourceAccessor {

  private static final String RESOURCE_BUNDLE = "com.sap.aii.af.security.impl.exception.rb_Policy";

  private static PolicyResourceAccessor resourceAccessor = null;

  private PolicyResourceAccessor() {
    super(RESOURCE_BUNDLE);
  }
  
  /**
   * Creates an instance of an policy resource accessor. 
   *
   * @return The policy resource accessor.
   */
  public static synchronized PolicyResourceAccessor getResourceAccessor() {
    // The null check and the creation run under the class lock, so at most one instance is ever
    // built.
    if (resourceAccessor == null) {
      resourceAccessor = new PolicyResourceAccessor();
    }
    return resourceAccessor;
  }

}
