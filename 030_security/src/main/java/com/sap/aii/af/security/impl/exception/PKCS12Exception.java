package com.sap.aii.af.security.impl.exception;

/**
 * Checked exception for PKCS12 failures; it holds only a message, with no cause attached.
 */
public class PKCS12Exception extends BaseException {

  /**
   * Creates an instance of an exception. 
   */
  public PKCS12Exception() {
  }

  /**
   * Creates an instance of an exception. 
   *
   * @param errorMessage The error message.    
   */
  public PKCS12Exception(String errorMessage) {
    super(errorMessage);
  }
    
}
