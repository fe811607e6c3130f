package com.sap.aii.af.security.impl.exception;

/**
 * Checked exception for keystore failures; it only carries an optional message.
 */
public class KeystoreException extends BaseException {

  /**
   * Creates an instance of an exception. 
   */
  public KeystoreException() {
  }

  /**
   * Creates an instance of an exception. 
   *
   * @param errorMessage The error message.    
   */
  public KeystoreException(String errorMessage) {
    super(errorMessage);
  }
    
}
