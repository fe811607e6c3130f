package com.sap.aii.af.security.impl.exception;

/**
 * Checked exception for CPA failures; it holds only a message, with no cause attached.
 */
public class CPAException extends BaseException {

  /**
   * Creates an instance of an exception.
   */
  public CPAException() {
  }

  /**
   * Creates an instance of an exception.
   *
   * @param errorMessage The error message.
   */
  public CPAException(String errorMessage) {
    super(errorMessage);
  }

}
