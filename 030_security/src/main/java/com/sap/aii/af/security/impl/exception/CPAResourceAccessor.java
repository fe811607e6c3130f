/*
 * Holds a single lazily built accessor for the rb_CPA bundle. The private constructor leaves
 * getResourceAccessor as the only way to obtain it.
 */
package com.sap.aii.af.security.impl.exception;

import com.sap.localization.ResourceAccessor;

public class CPAResourceAccessor extends ResourceAccessor {

  private static final String RESOURCE_BUNDLE = "com.sap.aii.af.security.impl.exception.rb_CPA";

  private static CPAResourceAccessor resourceAccessor = null;

  private CPAResourceAccessor() {
    super(RESOURCE_BUNDLE);
  }

  /**
   * Creates an instance of an resource accessor.
   *
   * @return The CPA resource accessor.
   */
  public synchronized static CPAResourceAccessor getResourceAccessor() {
    // Synchronization makes this check-then-create step atomic across threads.
    if (resourceAccessor == null) {
      resourceAccessor = new CPAResourceAccessor();
    }
    return resourceAccessor;
  }

}
