package com.sap.engine.interfaces.messaging.api.exception;

import com.sap.engine.interfaces.messaging.api.*;

import com.sap.engine.messaging.impl.util.Trace;

/**
 * A ConfigException is thrown when the configuration of the messaging system
 * is incorrect or incomplete. A message can be rejected immediately if it was
 * offered, using the details specified in a ConfigException instance.
 */
public class ConfigException extends DeliveryException {

  /**
   * Identifies the source revision and is also used as the trace identifier.
   */
  public static final String VERSION_ID =
        "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/api/ConfigException.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);


  /**
   * Create a ConfigException with a given error reason.
   * @param errorText the error reason
   */
  public ConfigException(String errorText) {
    // The super call must come first, so entry tracing is logged only after the base exception has
    // been built. The other constructors follow the same order.
    super(errorText);
    final String SIGNATURE = "ConfigException(String)";
    TRACE.entering(SIGNATURE, new Object[] { errorText });
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Create a ConfigException which wraps a nested exception.
   * @param nestedException the nested exception
   */
  public ConfigException(Exception nestedException) {
    super(nestedException);
    final String SIGNATURE = "ConfigException(Exception)";
    TRACE.entering(SIGNATURE, new Object[] { nestedException });
    TRACE.exiting(SIGNATURE);
  }


  /**
   * Create a ConfigException with a given error reason which wraps
   * a nested exception.
   * @param errorText the error reason
   * @param nestedException the nested exception
   */
  public ConfigException(String errorText, Exception nestedException) {
    super(errorText, nestedException);
    final String SIGNATURE = "ConfigException(String, Exception)";
    TRACE.entering(SIGNATURE, new Object[] { errorText, nestedException });
    TRACE.exiting(SIGNATURE);
  }


  /**
   * The Message and MessageKey constructors attach the message concerned to the exception, which
   * lets the sender reject that message directly.
   */
  public ConfigException(Message messageInError, String errorText) {
    super(messageInError, errorText);
    final String SIGNATURE = "ConfigException(Message, String)";
    TRACE.entering(SIGNATURE, new Object[] { messageInError, errorText });
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Identifies the failed message by its key when the Message object itself is not available.
   */
  public ConfigException(MessageKey messageInErrorKey, String errorText) {
    super(messageInErrorKey, errorText);
    final String SIGNATURE = "ConfigException(MessageKey, String)";
    TRACE.entering(SIGNATURE, new Object[] { messageInErrorKey, errorText });
    TRACE.exiting(SIGNATURE);
  }

  public ConfigException(Message messageInError, Exception nestedException) {
    super(messageInError, nestedException);
    final String SIGNATURE = "ConfigException(Message, Exception)";
    TRACE.entering(SIGNATURE, new Object[] { messageInError, nestedException });
    TRACE.exiting(SIGNATURE);
  }

  public ConfigException(MessageKey messageInErrorKey, Exception nestedException) {
    super(messageInErrorKey, nestedException);
    final String SIGNATURE = "ConfigException(MessageKey, Exception)";
    TRACE.entering(SIGNATURE, new Object[] {
        messageInErrorKey, nestedException
    });
    TRACE.exiting(SIGNATURE);
  }


  /**
   * Returns the errorCode, which specifies the error reason.
   */
  public String getErrorCode() {
      return ((errorCode != null) ? errorCode : "CONFIGURATION_ERROR");
  }


}
