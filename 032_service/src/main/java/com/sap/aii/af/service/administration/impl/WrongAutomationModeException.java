package com.sap.aii.af.service.administration.impl;

import com.sap.aii.af.service.administration.api.AdminException;

/**
 * Exception indicating a wrong automation mode of the caller.
 */
public class WrongAutomationModeException extends AdminException {

  /**
   * Creates a new WrongAutomationModeException with the specified detail <tt>message</tt> and
   * nested <tt>cause</tt>.
   * 
   * @param message a string describing the exceptional condition.
   * @param cause the nested cause exception
   */
  public WrongAutomationModeException(final String message, final Throwable cause) {
    // The cause is kept so the underlying failure stays visible when this exception is reported.
    super(message, cause);
  }


  /**
   * Creates a new WrongAutomationModeException with the specified detail <tt>message</tt>.
   * 
   * @param message a string describing the exceptional condition.
   */
  public WrongAutomationModeException(final String message) {
    super(message);
  }


  /**
   * Creates a new WrongAutomationModeException without a detail message.
   */
  public WrongAutomationModeException() {
    // Without a message, getMessage is left to the AdminException default.
    super();
  }
}
