/*
 * Signals a logging error whose message text is looked up, through the one LoggingResourceAccessor
 * instance, under one of the two message ids declared here.
 */
package com.sap.aii.security.lib.exception;

import com.sap.tc.logging.Location;

public class LoggingException extends SecurityException {

  public static final String EXCEPTION = "LoggingResourceAccessor_0100";
  public static final String ILLEGAL_ARGUMENT_EXCEPTION = "LoggingResourceAccessor_0101";

  public LoggingException(Location location, String message_id, Object[] message_parameters, Throwable e) {
    super(location, LoggingResourceAccessor.getResourceAccessor(), message_id, message_parameters, e);
  }
}
