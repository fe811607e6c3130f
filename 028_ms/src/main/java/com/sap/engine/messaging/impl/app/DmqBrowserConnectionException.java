/*
 * Signals a connection failure in the browser, holding its own error text and an optional
 * parameter object next to the nested-exception data kept by DmqBrowserException. getMessage gives
 * back the stored text rather than the parent's message, and getParam returns whatever the
 * three-argument constructor received.
 */
package com.sap.engine.messaging.impl.app;

import com.sap.aii.af.service.trace.Trace;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class DmqBrowserConnectionException extends DmqBrowserException {

  public static final String VERSION_ID =
    "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/app/DmqBrowserConnectionException.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);
  /**
   * Each constructor assigns this; when built from an exception alone, it is the parent's message,
   * which is the wrapped exception's message.
   */
  protected String errorText = null;
  /**
   * Stays null unless the three-argument constructor is used.
   */
  protected Object param = null;

  // *********************************************************
  // Constructors
  // *********************************************************
  public DmqBrowserConnectionException(String errorText) {
    super(errorText);
    this.errorText = errorText;
  }


  public DmqBrowserConnectionException(Exception nestedException) {
    super(nestedException);
    // Uses the parent's getMessage explicitly, bypassing this class's override, which would return
    // this still-unset field.
    this.errorText = super.getMessage();
  }


  public DmqBrowserConnectionException(String errorText, Exception causingException) {
    super(errorText);

    String SIGNATURE = "DmqBrowserConnectionException(String, Exception)";
    TRACE.entering(SIGNATURE, new Object[]{errorText, causingException});

    this.errorText = errorText;
    // Setting the inherited field makes toString and getLocalizedMessage in the parent defer to
    // this cause.
    this.nestedException = causingException;

    if (this.nestedException != null) {
        // The trace is captured as text because the cause field is transient, so the parent's
        // printStackTrace can still print it after serialization.
        ByteArrayOutputStream nestedExceptionStackTraceBOS = new ByteArrayOutputStream(1024);
        this.nestedException.printStackTrace(new PrintStream(nestedExceptionStackTraceBOS));
        this.nestedExceptionStackTrace = nestedExceptionStackTraceBOS.toString();
    }

    TRACE.exiting(SIGNATURE);
  }

  public DmqBrowserConnectionException(String errorText, Exception causingException, Object param) {
    super(errorText);

    String SIGNATURE = "DmqBrowserConnectionException(String, Exception, Object)";
    TRACE.entering(SIGNATURE, new Object[]{errorText, causingException, param});

    this.errorText = errorText;

    // This form keeps only the cause's trace text, not the cause itself, so getNestedException
    // returns null.
    if ( causingException != null ) {
        ByteArrayOutputStream nestedExceptionStackTraceBOS = new ByteArrayOutputStream(1024);
        causingException.printStackTrace(new PrintStream(nestedExceptionStackTraceBOS));
        this.nestedExceptionStackTrace = nestedExceptionStackTraceBOS.toString();
    }

    this.param = param;

    TRACE.exiting(SIGNATURE);
  }

  // *********************************************************
  // Accesory Methods
  // *********************************************************
  public String getMessage() {
    String SIGNATURE = "getErrorText()";
    TRACE.entering(SIGNATURE);

    TRACE.exiting(SIGNATURE, this.errorText);
    return errorText;
  }

  public Object getParam() {
    String SIGNATURE = "getParam()";
    TRACE.entering(SIGNATURE);

    TRACE.exiting(SIGNATURE, this.param);
    return param;
  }

}
