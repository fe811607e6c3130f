package com.sap.aii.af.security.impl.exception;

import com.sap.localization.ResourceAccessor;

/**
 * Singleton accessor for the rb_MessageSecurity bundle; the private constructor forces all access
 * through getResourceAccessor.
 */
public class MessageSecurityResourceAccessor extends ResourceAccessor {

  private static final String RESOURCE_BUNDLE = "com.sap.aii.af.security.impl.exception.rb_MessageSecurity";

  private static MessageSecurityResourceAccessor resourceAccessor = null;

  private MessageSecurityResourceAccessor() {
    super(RESOURCE_BUNDLE);
  }
  
  /**
   * Creates an instance of an message security resource accessor. 
   *
   * @return The message security resource accessor.
   */
  public static synchronized MessageSecurityResourceAccessor getResourceAccessor() {
    // The synchronized getter keeps racing first calls from building two accessors.
    if (resourceAccessor == null) {
      resourceAccessor = new MessageSecurityResourceAccessor();
    }
    return resourceAccessor;
  }

}
