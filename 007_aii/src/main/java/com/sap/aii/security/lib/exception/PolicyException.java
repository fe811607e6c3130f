/*
 * Signals a policy error whose localized text is looked up, through the one PolicyResourceAccessor
 * instance, under one of the five message ids declared here, with message_parameters and the cause
 * handed on unchanged.
 */
package com.sap.aii.security.lib.exception;

import com.sap.tc.logging.Location;

public class PolicyException extends SecurityException {

  public static final String EXCEPTION = "PolicyResourceAccessor_0100";
  public static final String ILLEGAL_PARAMETER_EXCEPTION = "PolicyResourceAccessor_0101";
  public static final String PROCESSING_EXCEPTION = "PolicyResourceAccessor_0102";
  public static final String ILLEGAL_POLICY = "PolicyResourceAccessor_0103";
  public static final String ILLEGAL_CLASS_INSTANCE = "PolicyResourceAccessor_0104";

  public PolicyException(Location location, String message_id, Object[] message_parameters, Throwable e) {
    super(location, PolicyResourceAccessor.getResourceAccessor(), message_id, message_parameters, e);
  }
}
