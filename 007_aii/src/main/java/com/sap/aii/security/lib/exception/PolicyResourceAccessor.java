/*
 * Holds a single, lazily created accessor bound to the policy resource bundle, so that every
 * PolicyException reads its messages from the same bundle.
 */
package com.sap.aii.security.lib.exception;

import com.sap.localization.ResourceAccessor;

public class PolicyResourceAccessor extends ResourceAccessor {

  private static final String RESOURCE_BUNDLE = "com.sap.aii.security.lib.exception.rb_Policy";
  private static PolicyResourceAccessor resourceAccessor = null;

  private PolicyResourceAccessor() {
    super(PolicyResourceAccessor.RESOURCE_BUNDLE);
  }

  /**
   * Synchronized so that two threads making the first call at once cannot create two instances.
   */
  public static synchronized PolicyResourceAccessor getResourceAccessor() {

    if (PolicyResourceAccessor.resourceAccessor == null) {
      PolicyResourceAccessor.resourceAccessor = new PolicyResourceAccessor();
    }

    return (PolicyResourceAccessor.resourceAccessor);
  }
}
