package com.sap.aii.af.security.impl.exception;

/**
 * Checked exception that shares its simple name with java.lang.IllegalArgumentException; an import
 * decides which one a caller gets.
 */
public class IllegalArgumentException extends BaseException {

  /**
   * Creates an instance of an exception. 
   */
  public IllegalArgumentException() {
  }

  /**
   * Creates an instance of an exception. 
   *
   * @param errorMessage The error message.    
   */
  public IllegalArgumentException(String errorMessage) {
    super(errorMessage);
  }

}
