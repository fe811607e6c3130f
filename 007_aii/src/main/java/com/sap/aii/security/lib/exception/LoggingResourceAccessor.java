/*
 * Holds a single, lazily created accessor bound to the logging resource bundle, so that every
 * LoggingException reads its messages from the same bundle.
 */
package com.sap.aii.security.lib.exception;

import com.sap.localization.ResourceAccessor;

public class LoggingResourceAccessor extends ResourceAccessor {

  private static final String RESOURCE_BUNDLE = "com.sap.aii.security.lib.exception.rb_Logging";
  private static LoggingResourceAccessor resourceAccessor = null;

  private LoggingResourceAccessor() {
    super(LoggingResourceAccessor.RESOURCE_BUNDLE);
  }

  /**
   * Synchronized so that two threads making the first call at once cannot create two instances.
   */
  public static synchronized LoggingResourceAccessor getResourceAccessor() {

    if (LoggingResourceAccessor.resourceAccessor == null) {
      LoggingResourceAccessor.resourceAccessor = new LoggingResourceAccessor();
    }

    return (LoggingResourceAccessor.resourceAccessor);
  }
}
