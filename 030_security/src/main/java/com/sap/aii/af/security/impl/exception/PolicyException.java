package com.sap.aii.af.security.impl.exception;

/**
 * Checked exception for policy failures; it holds only a message, with no cause attached.
 */
public class PolicyException extends BaseException {

  /**
   * Creates an instance of an exception. 
   */
  public PolicyException() {
  }

  /**
   * Creates an instance of an exception. 
   *
   * @param errorMessage The error message.    
   */
  public PolicyException(String errorMessage) {
    super(errorMessage);
  }
    
}
