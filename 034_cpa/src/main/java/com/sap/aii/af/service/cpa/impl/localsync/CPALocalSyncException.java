package com.sap.aii.af.service.cpa.impl.localsync;

import com.sap.aii.af.service.cpa.CPAException;

/**
 * Exception for the AF CPA Service during a local cache synchronization.
 */
public class CPALocalSyncException extends CPAException {

  private static final long serialVersionUID = 42L;

  /**
   * Standard constructor.
   *
   * @param message Additional message text for the exception
   */
  public CPALocalSyncException(String message) {
    super(message);
  }

  /**
   * Standard constructor.
   *
   * @param message Additional message text for the exception
   * @param parentException The parent exception that caused this exception
   */
  public CPALocalSyncException(String message, Exception parentException) {
    // The parent exception is passed on to CPAException along with the message, so callers can
    // reach the original cause.
    super(message, parentException);
  }
}
