package com.sap.aii.af.security.impl.exception;

/**
 * Checked exception for logging failures; it only carries an optional message.
 */
public class LoggingException extends BaseException {

  /**
   * Creates an instance of an exception. 
   */
  public LoggingException() {
  }

  /**
   * Creates an instance of an exception. 
   *
   * @param errorMessage The error message.    
   */
  public LoggingException(String errorMessage) {
    super(errorMessage);
  }
    
}
