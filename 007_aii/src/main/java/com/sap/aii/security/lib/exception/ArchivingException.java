/*
 * Signals an archiving error whose message text is looked up, through the one
 * ArchivingResourceAccessor instance, under one of the two message ids declared here.
 */
package com.sap.aii.security.lib.exception;

import com.sap.tc.logging.Location;

public class ArchivingException extends SecurityException {

  public static final String EXCEPTION = "ArchivingResourceAccessor_0100";
  public static final String ILLEGAL_ARGUMENT_EXCEPTION = "ArchivingResourceAccessor_0101";

  public ArchivingException(Location location, String message_id, Object[] message_parameters, Throwable e) {
    super(location, ArchivingResourceAccessor.getResourceAccessor(), message_id, message_parameters, e);
  }
}
