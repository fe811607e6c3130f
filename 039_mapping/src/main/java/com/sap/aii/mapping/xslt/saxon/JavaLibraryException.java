/*
 * Checked exception for Java extension library failures, with constructors that pass message and
 * cause straight to Exception.
 */
package com.sap.aii.mapping.xslt.saxon;

public class JavaLibraryException extends Exception {

  public JavaLibraryException() {
  }

  public JavaLibraryException(String message, Throwable cause) {
    super(message, cause);
  }

  public JavaLibraryException(String message) {
    super(message);
  }

  public JavaLibraryException(Throwable cause) {
    super(cause);
  }
}
