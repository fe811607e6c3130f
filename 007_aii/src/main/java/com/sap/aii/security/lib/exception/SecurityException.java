/*
 * Base exception of this package: it carries a localized message from a resource accessor, plus an
 * optional SOAP fault code and fault string. Subclasses pass their own accessor through the
 * protected constructor, while direct instances use SecurityResourceAccessor. The fault fields
 * start as null and change only through the underscore setters, so code that turns the exception
 * into a SOAP fault must set them itself.
 */
package com.sap.aii.security.lib.exception;

import com.sap.aii.af.sdk.xi.util.QName;
import com.sap.exception.BaseException;
import com.sap.localization.ResourceAccessor;
import com.sap.tc.logging.Location;

public class SecurityException extends BaseException {

  /**
   * These are fault code local names and their matching fault strings; the codes are plain
   * strings, so a caller must wrap one in a QName with its namespace before passing it to
   * _setFaultCode.
   */
  public static final String SOAP_FAULTCODE_UNSUPPORTED_SECURITY_TOKEN = "UnsupportedSecurityToken";
  public static final String SOAP_FAULTCODE_UNSUPPORTED_ALGORITHM = "UnsupportedAlgorithm";
  public static final String SOAP_FAULTCODE_INVALID_SECURITY = "InvalidSecurity";
  public static final String SOAP_FAULTCODE_INVALID_SECURITY_TOKEN = "InvalidSecurityToken";
  public static final String SOAP_FAULTCODE_FAILED_AUTHENTICATION = "FailedAuthentication";
  public static final String SOAP_FAULTCODE_FAILED_CHECK = "FailedCheck";
  public static final String SOAP_FAULTCODE_SECURITY_TOKEN_UNAVAILABLE = "SecurityTokenUnavailable";
  public static final String SOAP_FAULTSTRING_UNSUPPORTED_SECURITY_TOKEN = "An unsupported token was provided.";
  public static final String SOAP_FAULTSTRING_UNSUPPORTED_ALGORITHM =
                            "An unsupported signature or encryption algorithm was used.";
  public static final String SOAP_FAULTSTRING_INVALID_SECURITY =
                            "An error discovered processing <wsse:Security> the header.";
  public static final String SOAP_FAULTSTRING_INVALID_SECURITY_TOKEN =
                            "An invalid security token was provided.";
  public static final String SOAP_FAULTSTRING_FAILED_AUTHENTICATION =
                            "The security token could not be authenticated or authorized.";
  public static final String SOAP_FAULTSTRING_FAILED_CHECK = "The signature or decryption was invalid.";
  public static final String SOAP_FAULTSTRING_SECURITY_TOKEN_UNAVAILABLE =
                            "Referenced security token could not be retrieved.";
  private QName faultCode = null;
  private String faultString = null;

  /**
   * Protected so that only subclasses choose the resource accessor; the public constructor fixes
   * it.
   */
  protected SecurityException(Location location, ResourceAccessor resource_accessor,
                              String message_id, Object[] message_parameters, Throwable e) {
    super(location, resource_accessor, message_id, message_parameters, e);
  }

  /**
   * This is the message id for the public constructor, looked up in the SecurityResourceAccessor
   * bundle.
   */
  public static final String EXCEPTION = "SecurityResourceAccessor_0100";

  public SecurityException(Location location, String message_id, Object[] message_parameters, Throwable e) {
    super(location, SecurityResourceAccessor.getResourceAccessor(), message_id, message_parameters, e);
  }

  public QName _getFaultCode() {
    return faultCode;
  }

  public void _setFaultCode(QName faultCode) {
    this.faultCode = faultCode;
  }

  public String _getFaultString() {
    return faultString;
  }

  public void _setFaultString(String faultString) {
    this.faultString = faultString;
  }
}
