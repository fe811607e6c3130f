/*
 * Base exception for the message browser that can wrap another exception and stand in for it: its
 * message, localized message and string form come from the wrapped exception when one is held. The
 * wrapped exception's stack trace is captured as text into a serializable field, while the
 * exception object itself is transient. As a result, the printStackTrace overloads still print the
 * original trace after serialization. Subclasses set both fields directly.
 */
package com.sap.engine.messaging.impl.app;

import com.sap.aii.af.service.trace.Trace;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Serializable;

public class DmqBrowserException extends Exception implements Serializable {

  public static final String VERSION_ID =
    "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/app/DmqBrowserException.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);
  /**
   * Transient, so it is lost on serialization, while the trace text in the next field survives.
   */
  protected transient Exception nestedException;
  protected String nestedExceptionStackTrace;


  // *********************************************************
  // Constructors
  // *********************************************************
  public DmqBrowserException(String errorText) {
    super(errorText);

    String SIGNATURE = "DmqBrowserException(String)";
    TRACE.entering(SIGNATURE, new Object[]{errorText});

    TRACE.exiting(SIGNATURE);
  }

  public DmqBrowserException(Exception nestedException) {
    // A null argument throws NullPointerException on this call, before the null check below runs.
    super(nestedException.getMessage());

    String SIGNATURE = "DmqBrowserException(Exception)";
    
    TRACE.entering(SIGNATURE, new Object[]{nestedException});

    this.nestedException = nestedException;

    if (this.nestedException != null) {
        // The buffer starts at 1024 bytes and grows as needed, and toString decodes it with the
        // platform default charset.
        ByteArrayOutputStream nestedExceptionStackTraceBOS = new ByteArrayOutputStream(1024);
        this.nestedException.printStackTrace(new PrintStream(nestedExceptionStackTraceBOS));
        this.nestedExceptionStackTrace = nestedExceptionStackTraceBOS.toString();
    }

    if (nestedException instanceof DmqBrowserException) {
        DmqBrowserException nestedDmqBrowserException =
            (DmqBrowserException) nestedException;
    }

    TRACE.exiting(SIGNATURE);
  }

  // *********************************************************
  // Accesory Methods
  // *********************************************************
  public Exception getNestedException() {
      return nestedException;
  }
  

  public String getLocalizedMessage() {
    return (nestedException!= null) ? nestedException.getLocalizedMessage() : super.getLocalizedMessage();
  }

  public String getMessage() {
      return (nestedException!= null) ? nestedException.getMessage() : super.getMessage();
  }

  public void printStackTrace() {
    // When captured trace text exists, only that text is printed, replacing this exception's own
    // trace instead of adding to it.
    if ( nestedExceptionStackTrace != null ) {
        System.err.println(nestedExceptionStackTrace);
    }
    else {
        super.printStackTrace();
    }
  }

  public void printStackTrace(PrintStream s) {
    if (nestedExceptionStackTrace != null) {
        s.print(nestedExceptionStackTrace);
    }
    else {
        super.printStackTrace(s);
    }
  }

  public void printStackTrace(PrintWriter s) {
    if (nestedExceptionStackTrace != null) {
        s.print(nestedExceptionStackTrace);
    }
    else {
        super.printStackTrace(s);
    }
  }
  
  public String toString() {
    // Example: wrapping an IOException with message disk full gives this class's name and ": disk
    // full", followed by ": java.io.IOException: disk full".
    return (nestedException != null) ? super.toString() + ": " + nestedException.toString() : super.toString();
  }

  public String getErrorText() {
    String SIGNATURE = "getErrorText()";
    TRACE.entering(SIGNATURE);

    // Goes through getMessage, so a subclass that overrides getMessage changes what this returns.
    String errorText = getMessage();

    TRACE.exiting(SIGNATURE, errorText);
    return errorText;
  }


}
