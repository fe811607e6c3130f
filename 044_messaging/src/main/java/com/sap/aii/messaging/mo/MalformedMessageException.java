package com.sap.aii.messaging.mo;

import java.io.IOException;
import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Exception for invalid xml message data.
 * This exception is thrown when an input is not valid or malformed.
 *
 */
public class MalformedMessageException extends IOException {

  /** Cause for this exception or null. */
  protected Throwable cause;

  /**
   * Construct an exception.
   */
  public MalformedMessageException() {
      // With no cause set, every method below falls back to the IOException behaviour.
      super();
  }
  
  /**
   * Construct an exception with the given message.
   * @param message The error message for this exception.
   */
  public MalformedMessageException(String message) {
      super(message);
  }
  
  /**
   * Construct an exception with the given message.
   * @param message The error message for this exception.
   * @param cause   The detected reason for this exception.
   */
  public MalformedMessageException(String message, Throwable cause) {
      super(message);
      // The cause is kept in a separate field and not passed to the superclass, so getCause and
      // every printStackTrace variant below are overridden to show it.
      this.cause = cause;
  }
  
  /**
   * Obtain the root cause for this exception, if any.
   * @return The nested root cause for this exception or null.
   */
  public Throwable getCause() {
  	// Returns only this field. A cause set through initCause on the superclass is not returned.
  	return cause;
  }
  
  /**
   * Dump any stack trace output.
   */
  public void printStackTrace() {
  	if (cause == null) {
  	    super.printStackTrace();
  	} else {
	    // Holding the lock on System.err keeps the header line and the cause's trace together when
	    // other threads print.
	    synchronized(System.err) {
		    // With a null message this line begins "null; nested exception caused by: ".
		    System.err.println(super.getMessage() + "; nested exception caused by: ");
		    // Only the cause's trace is printed, so this exception's own stack is not shown
		    // whenever a cause exists.
		    cause.printStackTrace();
		}
  	}
  }

  /**
   * Dump any stack trace output.
   * @param s The print writer to write exception dump messages to.
   */
  public void printStackTrace(PrintWriter s) {
  	if (cause == null) {
  	    super.printStackTrace(s);
  	} else {
	    // No lock is taken here, unlike the no-argument form. Lines may mix with other output to
	    // the same writer.
	    s.println(super.getMessage() + "; nested exception caused by: ");
	    cause.printStackTrace(s);
  	}
  }

  /**
   * Dump any stack trace output.
   * @param s The print stream to write exception dump messages to.
   */
  public void printStackTrace(PrintStream s) {
  	if (cause == null) {
  	    super.printStackTrace(s);
  	} else {
	    s.println(super.getMessage() + "; nested exception caused by: ");
	    cause.printStackTrace(s);
  	}
  }
  
  /**
   * Format the exception message.
   */
  public String toString() {
  	if (cause == null) {
  	    return super.toString();
  	} else {
	    // Gives, for example, the class name, ": bad header; nested exception caused by: " and
	    // then the cause's own toString.
	    return super.toString() + "; nested exception caused by: " + cause.toString();
	}
  }
}
