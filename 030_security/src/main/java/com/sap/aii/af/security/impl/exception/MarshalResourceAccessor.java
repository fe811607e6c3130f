/*
 * Keeps one lazily created accessor for the rb_Marshal bundle. The private constructor makes
 * getResourceAccessor the single entry point.
 */
package com.sap.aii.af.security.impl.exception;

import com.sap.localization.ResourceAccessor;

public class MarshalResourceAccessor extends ResourceAccessor {

  private static final String RESOURCE_BUNDLE = "com.sap.aii.af.security.impl.exception.rb_Marshal";

  private static MarshalResourceAccessor resourceAccessor = null;

  private MarshalResourceAccessor() {
    super(RESOURCE_BUNDLE);
  }
  
  /**
   * Creates an instance of an marshal resource accessor. 
   *
   * @return The marshal resource accessor.
   */
  public static synchronized MarshalResourceAccessor getResourceAccessor() {
    // Guarded by the class lock, so concurrent first calls still yield exactly one instance.
    if (resourceAccessor == null) {
      resourceAccessor = new MarshalResourceAccessor();
    }
    return resourceAccessor;
  }

}
