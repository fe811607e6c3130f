/*
 * Carries a processing failure as an unchecked exception with an optional fault code (a QName),
 * fault string and nested cause. Each constructor that takes a message delegates to the
 * four-argument one. The printStackTrace overloads and toString report the cause when one is set.
 */
package com.sap.aii.messaging.srt;

import com.sap.aii.messaging.util.QName;

import java.io.PrintStream;
import java.io.PrintWriter;

/**
 * Represents an exceptional situation during message processing.
 *
 **/

public class BubbleException extends RuntimeException {

/**
 * The cause is held here rather than passed to the superclass, so the getCause override returns
 * this field.
 */
protected Throwable  cause;
protected QName  faultcode;
protected String faultstring;

public BubbleException() { }

public BubbleException(String message) {

  this(message, null, null, null);
}

public BubbleException(String message, Throwable cause) {

  this(message, null, null, cause);
}

public BubbleException(String message, QName code, String string) {

  this(message, code, string, null);
}

public BubbleException(String message, QName code, String string, Throwable cause) {

  super(message);

  faultcode  = code;
  faultstring = string;

  this.cause = cause;
}

public Throwable getCause() { return cause; }

public QName getCode() { return faultcode; }

public String getString() { return faultstring; }

/**
 * Prints this exception's stack trace and the stack trace of the nested
 * exception to the standard error stream.
 **/

public void printStackTrace() {

  // With a cause, only the message line and the cause's trace are printed, not this exception's
  // own frames.
  if (cause == null) {

    super.printStackTrace();

  } else {

    // Locking System.err keeps the two outputs from interleaving with other writers that lock it.
    synchronized (System.err) {
      System.err.println(super.getMessage() + "; nested exception caused by: ");
      cause.printStackTrace();
    }
  }
}

public void printStackTrace(PrintWriter writer) {

  if (cause == null) {

    super.printStackTrace(writer);

  } else {

    writer.println(super.getMessage() + "; nested exception caused by: ");
    cause.printStackTrace(writer);
  }
}

public void printStackTrace(PrintStream stream) {

  if (cause == null) {

    super.printStackTrace(stream);

  } else {

    stream.println(super.getMessage() + "; nested exception caused by: ");
    cause.printStackTrace(stream);
  }
}

/**
 * Overrides the superclass method in order to provide detailed exception
 * decription.
 **/

public String toString () {

  // With neither code nor string set, the suffix reads [null "null"].
  String msg = super.toString() + " [" + faultcode + " \"" + faultstring + "\"]";

  if (cause == null) {
    return msg;
  }

  return msg + "; nested exception caused by: " + cause.toString();
}

}
