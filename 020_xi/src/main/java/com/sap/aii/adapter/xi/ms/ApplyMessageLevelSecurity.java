package com.sap.aii.adapter.xi.ms;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.security.WSSecurityContext;
import com.sap.aii.security.impl.cpa.CPALookupObject;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;

import java.rmi.RemoteException;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

/**
 *
 *  ApplyMessageLevelSecurity
 *
 *
 *    This class will be executed in a doPrivileged-block. Therefore it has to implement PrivilegedExceptionAction
 *
 */
public class ApplyMessageLevelSecurity implements PrivilegedExceptionAction<Object> {

  private static final String VERSION_ID =
    "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/ms/ApplyMessageLevelSecurity.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);

  private Message xmbMessage = null;
  private CPALookupObject cPALookupObject = null;

  /*
   *  Constructor; neither argument may be null
   */
  ApplyMessageLevelSecurity(Message xmbMessage, CPALookupObject cPALookupObject) throws MessagingException {
    // Both arguments are checked here so run() can use them without null checks.
    if (xmbMessage == null) {
      throw new MessagingException("SecurityException: The XMBMessage == NULL.");
    }
    if (cPALookupObject == null) {
      throw new MessagingException("SecurityException: The CPALookupObject == NULL.");
    }
    this.xmbMessage = xmbMessage;
    this.cPALookupObject = cPALookupObject;

  }

  /**
   * This method applies the message-level security (WSSecurityContext.apply) and returns the XMBMessage, including
   * the security header.
   * @return the secured message
   */
  @Override
  public Object run() throws PrivilegedActionException, MessagingException, RemoteException {
    final String SIGNATURE =
      "ApplyMessageLevelSecurity.run( com.sap.aii.af.sdk.xi.mo.Message, CPALookupObject )";

    try {
      // execute the security context
      WSSecurityContext wsSecurityContext = new WSSecurityContext();
      // The field is replaced by the secured message. A second call to run() would apply security
      // to an already secured message.
      xmbMessage = wsSecurityContext.apply(xmbMessage, cPALookupObject);
    } catch (com.sap.aii.security.lib.exception.SecurityException e) {
      TRACE.catching(SIGNATURE, e);
      // This is a "pure" security problem
      MessagingException ex = new MessagingException(
        "SecurityException in Method: ApplyMessageLevelSecurity.run( com.sap.aii.af.sdk.xi.mo.Message, CPALookupObject ). "
        + "AccessControlException. Please check that your Code has the XiSecurityRuntimePermission. Context: "
        + e.toString(), e);
      // throw the security problem as MessagingException
      throw ex;
    }
    return xmbMessage;
  }

}
