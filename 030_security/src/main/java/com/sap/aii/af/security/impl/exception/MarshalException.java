package com.sap.aii.af.security.impl.exception;

/**
 * Checked exception for marshalling failures; it only carries an optional message.
 */
public class MarshalException extends BaseException {

  /**
   * Creates an instance of an exception. 
   */
  public MarshalException() {
  }

  /**
   * Creates an instance of an exception. 
   *
   * @param errorMessage The error message.    
   */
  public MarshalException(String errorMessage) {
    super(errorMessage);
  }
    
}
