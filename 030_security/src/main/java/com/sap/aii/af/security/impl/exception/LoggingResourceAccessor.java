/*
 * Provides one shared accessor for the rb_Logging bundle name, built on the first
 * getResourceAccessor call. Later calls return the same object.
 */
package com.sap.aii.af.security.impl.exception;

import com.sap.localization.ResourceAccessor;

public class LoggingResourceAccessor extends ResourceAccessor {

  private static final String RESOURCE_BUNDLE = "com.sap.aii.af.security.impl.exception.rb_Logging";

  private static LoggingResourceAccessor resourceAccessor = null;

  private LoggingResourceAccessor() {
    super(RESOURCE_BUNDLE);
  }
  
  /**
   * Creates an instance of an logging resource accessor. 
   *
   * @return The logging resource accessor.
   */
  public static synchronized LoggingResourceAccessor getResourceAccessor() {
    // Only the first caller creates the instance, because the static synchronized method
    // serializes this check.
    if (resourceAccessor == null) {
      resourceAccessor = new LoggingResourceAccessor();
    }
    return resourceAccessor;
  }

}
