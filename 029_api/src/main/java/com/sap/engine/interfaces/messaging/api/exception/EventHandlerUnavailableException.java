package com.sap.engine.interfaces.messaging.api.exception;

import com.sap.engine.interfaces.messaging.api.*;

import com.sap.engine.messaging.impl.util.Trace;

/**
 * This exception is thrown when the configured event handler is
 * unavailable. The message names the affected profile.
 */
public class EventHandlerUnavailableException extends MessagingException {
  public static final String VERSION_ID =
    "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/api/EventHandlerUnavailableException.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);
  private String profile = null;

  /**
   * Constructor.
   * @param   profile   The profile name
   */
  public EventHandlerUnavailableException(String profile) {
    // The base message is empty because getMessage builds the text from the profile instead.
    super("");
    final String SIGNATURE = "EventHandlerUnavailableException(String)";
    TRACE.entering(SIGNATURE, new Object[]{profile});
    this.profile = profile;
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Constructor.
   * @param   nestedException   Embedded exception
   */
  public EventHandlerUnavailableException(Exception nestedException) {
    super(nestedException);
    final String SIGNATURE = "EventHandlerUnavailableException(Exception)";
    TRACE.entering(SIGNATURE, new Object[]{nestedException});
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Get the profile name
   * @return   The name of the profile
   */
  public String getProfile() {
    final String SIGNATURE = "getProfile()";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE, profile);
    return profile;
  }

  /**
   * Get the exception message (overrides base class).
   * @return The exception message
   */
  public String getMessage() {
    final String SIGNATURE = "getMessage()";
    TRACE.entering(SIGNATURE);
    // A null profile prints as the word null, which is what happens after the Exception
    // constructor, since it never sets the profile.
    String message = new StringBuffer()
                         .append("EventHander unavailable. Profile: ")
                         .append(profile)
                         .toString();
    TRACE.exiting(SIGNATURE, message);
    return message;
  }

  /**
   * A code already set in the inherited errorCode field wins. Otherwise the fixed code for this
   * exception type is returned.
   */
  public String getErrorCode() {
    String errCodeStr = null;
    if (errorCode != null) {
      errCodeStr = errorCode;
    } else {
      errCodeStr = "EVENT_HANDLER_UNAVAILABLE";
    }
    return errCodeStr;
  }
}
