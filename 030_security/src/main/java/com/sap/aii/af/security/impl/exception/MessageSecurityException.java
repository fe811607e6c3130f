/*
 * A checked exception for message security failures that can also carry a SOAP fault code and
 * fault string. Callers create it with or without a message, then may fill the fault fields
 * through the underscore-prefixed setters. For that purpose each fault code constant has a fault
 * string constant with the same suffix.
 */
package com.sap.aii.af.security.impl.exception;

import com.sap.aii.messaging.util.QName;

public class MessageSecurityException extends BaseException {

  /**
   * Both fault fields stay null unless set, because neither constructor fills them, so readers
   * must handle null.
   */
  private QName faultCode = null;
  private String faultString = null;

  /**
   * Plain local names with no namespace or prefix, so they are not QName values themselves.
   */
  public static final String SOAP_FAULTCODE_UNSUPPORTED_SECURITY_TOKEN = "UnsupportedSecurityToken";
  public static final String SOAP_FAULTCODE_UNSUPPORTED_ALGORITHM = "UnsupportedAlgorithm";
  public static final String SOAP_FAULTCODE_INVALID_SECURITY = "InvalidSecurity";
  public static final String SOAP_FAULTCODE_INVALID_SECURITY_TOKEN = "InvalidSecurityToken";
  public static final String SOAP_FAULTCODE_FAILED_AUTHENTICATION = "FailedAuthentication";
  public static final String SOAP_FAULTCODE_FAILED_CHECK = "FailedCheck";
  public static final String SOAP_FAULTCODE_SECURITY_TOKEN_UNAVAILABLE = "SecurityTokenUnavailable";

  /**
   * Readable texts paired with the codes above by suffix, for example SOAP_FAULTCODE_FAILED_CHECK
   * goes with SOAP_FAULTSTRING_FAILED_CHECK.
   */
  public static final String SOAP_FAULTSTRING_UNSUPPORTED_SECURITY_TOKEN = "An unsupported token was provided.";
  public static final String SOAP_FAULTSTRING_UNSUPPORTED_ALGORITHM = "An unsupported signature or encryption algorithm was used.";
  public static final String SOAP_FAULTSTRING_INVALID_SECURITY = "An error discovered processing <wsse:Security> the header.";
  public static final String SOAP_FAULTSTRING_INVALID_SECURITY_TOKEN = "An invalid security token was provided.";
  public static final String SOAP_FAULTSTRING_FAILED_AUTHENTICATION = "The security token could not be authenticated or authorized.";
  public static final String SOAP_FAULTSTRING_FAILED_CHECK = "The signature or decryption was invalid.";
  public static final String SOAP_FAULTSTRING_SECURITY_TOKEN_UNAVAILABLE = "Referenced security token could not be retrieved.";
  

  /**
   * Creates an instance of an exception. 
   */
  public MessageSecurityException() {
  }

  /**
   * Creates an instance of an exception. 
   *
   * @param errorMessage The error message.    
   */
  public MessageSecurityException(String errorMessage) {
    super(errorMessage);
  }
  
  public QName _getFaultCode() {
    return faultCode;
  }

  /**
   * The setters do no validation: they accept null and overwrite any earlier value, and the
   * getters return the last value set.
   */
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
