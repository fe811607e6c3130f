package com.sap.aii.af.security.impl.exception;

import com.sap.localization.ResourceAccessor;

/**
 * Singleton accessor for the rb_IllegalArgument bundle; the private constructor forces all access
 * through getResourceAccessor.
 */
public class IllegalArgumentResourceAccessor extends ResourceAccessor {

  private static final String RESOURCE_BUNDLE = "com.sap.aii.af.security.impl.exception.rb_IllegalArgument";

  private static IllegalArgumentResourceAccessor resourceAccessor = null;

  private IllegalArgumentResourceAccessor() {
    super(RESOURCE_BUNDLE);
  }

  /**
   * Creates an instance of an illegal argument resource accessor. 
   *
   * @return The illegal argument resource accessor.
   */
  public static synchronized IllegalArgumentResourceAccessor getResourceAccessor() {
    // The synchronized getter keeps racing first calls from building two accessors.
    if (resourceAccessor == null) {
      resourceAccessor = new IllegalArgumentResourceAccessor();
    }
    return resourceAccessor;
  }
}
