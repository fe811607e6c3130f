package com.sap.aii.ib.core.printing;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ClientServerException;

/**
 * Indicates a diagnosis of an user while processing a request at a
 * PrintViewService object.
 */

public class PrintViewServiceException extends ClientServerException {
  private static final long serialVersionUID = 420L;

  /**
   * @param rootCause
   *            exception that led to the report of a new diagnosis
   */
  public PrintViewServiceException(Throwable rootCause) {
    super(rootCause);
  }

  /**
   * @param msg
   *            the message of this diagnosis
   */
  public PrintViewServiceException(BabelMessage msg) {
    super(msg);
  }

  /**
   * Creates a PrintViewServiceException from an generic exception.
   * @param e the exception to convert
   * @return the slim exception wrapper
   */
  public static PrintViewServiceException createFromException(Exception e) {
    PrintViewServiceException se;
    // An existing PrintViewServiceException is returned as-is rather than wrapped again, so its
    // message and cause are kept.
    if (e instanceof PrintViewServiceException) {
      se = (PrintViewServiceException) e;
    } else {
      // wrap any other exception
      se = new PrintViewServiceException(e);
    }
    return se;
  }
}
