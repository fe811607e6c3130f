/*
 * Unchecked exception that keeps a fault string and an optional nested cause in its own fields
 * instead of passing them to RuntimeException. The print and toString methods add the cause's
 * trace or text after a "nested exception caused by" marker whenever a cause is set.
 */
package com.sap.aii.adapter.soap.web;

import java.io.PrintStream;
import java.io.PrintWriter;

public class SOAPHandlerException extends RuntimeException {

  private static final long serialVersionUID = 1L;

  protected Throwable cause;

  /**
   * String describing this exception.
   */
  protected String faultstring;

  public SOAPHandlerException() {
    super();
  }

  public SOAPHandlerException(final String faultString) {
    this(faultString, null);
  }

  /**
   * super() leaves the Throwable message unset, so the fault text is held only in faultstring.
   */
  public SOAPHandlerException(final String faultString, final Throwable cause) {
    super();
    this.faultstring = faultString;
    this.cause = cause;
  }

  public Throwable getCause() {
    return cause;
  }

  public String getString() {
    return faultstring;
  }

  public void printStackTrace() {
    if (cause == null) {
      super.printStackTrace();
    }
    else {
      // Locking System.err stops other code that also locks it from writing between the header
      // line and the cause's trace.
      synchronized (System.err) {
        System.err.println(super.getMessage() + "; nested exception caused by: ");
        cause.printStackTrace();
      }
    }
  }

  public void printStackTrace(final PrintWriter s) {
    if (cause == null) {
      super.printStackTrace(s);
    }
    else {
      s.println(super.getMessage() + "; nested exception caused by: ");
      cause.printStackTrace(s);
    }
  }

  public void printStackTrace(final PrintStream s) {
    if (cause == null) {
      super.printStackTrace(s);
    }
    else {
      s.println(super.getMessage() + "; nested exception caused by: ");
      cause.printStackTrace(s);
    }
  }

  public String toString() {
    // With fault "timeout" and no cause, this gives the class name followed by [ "timeout" ].
    String msg = super.toString() + " [\"" + faultstring + "\"]";
    if (cause == null) {
      return msg;
    }
    else {
      return msg + "; nested exception caused by: " + cause.toString();
    }
  }
}
