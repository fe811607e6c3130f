/*
 * Holds an administration error with its text, and optionally its cause and an extra parameter.
 * The two constructors that take a cause print the cause's stack trace into a string, which they
 * keep in a field inherited from MessagingException. Both constructors and getParam trace their
 * entry and exit.
 */
package com.sap.engine.messaging.impl.app;

import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.messaging.impl.util.Trace;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public class AdminException extends MessagingException {

  public static final String VERSION_ID =
    "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/app/AdminException.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);
  
  /**
   * The errorText field is set only by the two constructors that take a cause; the other
   * constructors leave it null.
   */
  protected String errorText = null;
  protected Object param = null;

  // *********************************************************
  // Constructors
  // *********************************************************
  public AdminException(String errorText) {
    super(errorText);
  }


  public AdminException(Exception nestedException) {
    super(nestedException);
  }


  /**
   * The cause goes into the inherited nestedException field, and its printed trace goes into
   * nestedExceptionStackTrace. The buffer starts at 1024 bytes and grows as needed.
   */
  public AdminException(String errorText, Exception causingException) {
    super(errorText);

    String SIGNATURE = "AdminException(String, Exception)";
    TRACE.entering(SIGNATURE, new Object[]{errorText, causingException});

    this.errorText = errorText;
    this.nestedException = causingException;

    if (this.nestedException != null) {
        ByteArrayOutputStream nestedExceptionStackTraceBOS = new ByteArrayOutputStream(1024);
        this.nestedException.printStackTrace(new PrintStream(nestedExceptionStackTraceBOS));
        this.nestedExceptionStackTrace = nestedExceptionStackTraceBOS.toString();
    }

    TRACE.exiting(SIGNATURE);
  }

  public AdminException(String errorText, Exception causingException, Object param) {
    super(errorText);

    String SIGNATURE = "AdminException(String, Exception, Object)";
    TRACE.entering(SIGNATURE, new Object[]{errorText, causingException, param});

    this.errorText = errorText;

    // This constructor keeps only the cause's printed trace, not the cause itself, and adds the
    // parameter. A null cause leaves the trace unset.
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
  public Object getParam() {
    // The returned parameter is recorded in the exit trace.
    String SIGNATURE = "getParam()";
    TRACE.entering(SIGNATURE);

    TRACE.exiting(SIGNATURE, this.param);
    return param;
  }

}
