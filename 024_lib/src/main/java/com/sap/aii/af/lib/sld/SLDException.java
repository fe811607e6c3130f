package com.sap.aii.af.lib.sld;

/**
 * Exception class for the SLD Registry layer.
 */
public class SLDException extends java.lang.Exception {

  /**
   * Checked exception, so every SLDAccess method forces callers to handle SLD failures.
   */
  public SLDException() {
    super();
  }

  public SLDException(String message) {
    super(message);
  }

  /**
   * Keeps the underlying cause for traces when an SLD call fails.
   */
  public SLDException(String message, Throwable cause) {
    super(message, cause);
  }
}
