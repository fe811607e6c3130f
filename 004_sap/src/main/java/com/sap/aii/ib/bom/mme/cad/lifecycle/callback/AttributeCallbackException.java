package com.sap.aii.ib.bom.mme.cad.lifecycle.callback;

/**
 *
 * Signals an error when calling an attribute lifecycle callback.
 *
 */
public class AttributeCallbackException extends Exception {

  /**
   * Fixed serial id so serialized instances stay compatible.
   */
  private static final long serialVersionUID = -5662164330653676867L;

  /**
   *
   * @param msg the detail message.
   * @param rootCause the root cause
   */
  public AttributeCallbackException(final String msg, final Throwable rootCause) {
    super(msg, rootCause);
  }

  /**
   * @param msg
   *          Message of the error
   */
  public AttributeCallbackException(final String msg) {
    super(msg);
  }

  /**
   * @param rootCause
   *          root cause
   */
  public AttributeCallbackException(final Throwable rootCause) {
    super(rootCause);
  }
}
