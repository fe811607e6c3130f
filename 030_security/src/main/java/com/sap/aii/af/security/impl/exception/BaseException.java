package com.sap.aii.af.security.impl.exception;

/**
 * Common checked base for this package's message-only exceptions, so callers can catch them
 * together.
 */
public class BaseException extends Exception {

  /**
   * Creates an instance of an exception. 
   */
  public BaseException() {
  }

  /**
   * Creates an instance of an exception. 
   *
   * @param errorMessage The error message.    
   */
  public BaseException(String errorMessage) {
    super(errorMessage);
  }

}
