package com.sap.engine.interfaces.messaging.api.exception;

import com.sap.engine.interfaces.messaging.api.*;

import com.sap.engine.messaging.impl.util.Trace;

/**
 * This exception is thrown on attempts to set or retrieve invalid
 * parameter(s). For example, if an invalid parameter is set on a Message
 * object, an <code>InvalidParamException</code> is thrown.
 */
public class InvalidParamException extends MessagingException {
  public static final String VERSION_ID =
    "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/api/InvalidParamException.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);

  /**
   * Constructor.
   * @param   errorText   Error description
   */
  public InvalidParamException(String errorText) {
    // Each constructor passes its arguments unchanged to MessagingException and only adds entry
    // and exit tracing around them.
    super(errorText);
    final String SIGNATURE = "InvalidParamException(String)";
    TRACE.entering(SIGNATURE, new Object[]{errorText});
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Constructor.
   * @param   nestedException   Embedded exception
   */
  public InvalidParamException(Exception nestedException) {
    super(nestedException);
    final String SIGNATURE = "InvalidParamException(Exception)";
    TRACE.entering(SIGNATURE, new Object[]{nestedException});
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Constructor
   * @param   messageInError   Message which caused the problem.
   * @param   errorText        Error description
   */
  public InvalidParamException(Message messageInError, String errorText) {
    // The failing message can be given either as the Message itself or only as its MessageKey,
    // matching the base class constructors.
    super(messageInError, errorText);
    final String SIGNATURE = "InvalidParamException(Message, String)";
    TRACE.entering(SIGNATURE, new Object[]{messageInError, errorText});
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Constructor
   * @param   messageInErrorKey   Key of the message which caused the problem
   * @param   errorText           Error description
   */
  public InvalidParamException(MessageKey messageInErrorKey, String errorText) {
    super(messageInErrorKey, errorText);
    final String SIGNATURE = "InvalidParamException(MessageKey, String)";
    TRACE.entering(SIGNATURE, new Object[]{messageInErrorKey, errorText});
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Constructor
   * @param   messageInError     Message which caused the problem.
   * @param   nestedException   Embedded exception
   */
  public InvalidParamException(Message messageInError, Exception nestedException) {
    super(messageInError, nestedException);
    final String SIGNATURE = "InvalidParamException(Message, Exception)";
    TRACE.entering(SIGNATURE, new Object[]{messageInError, nestedException});
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Constructor
   * @param   messageInErrorKey     Message key which caused the problem.
   * @param   nestedException   Embedded exception
   */
  public InvalidParamException(MessageKey messageInErrorKey, Exception nestedException) {
    super(messageInErrorKey, nestedException);
    final String SIGNATURE = "InvalidParamException(MessageKey, Exception)";
    TRACE.entering(SIGNATURE, new Object[]{messageInErrorKey, nestedException});
    TRACE.exiting(SIGNATURE);
  }

  /**
   * A code already set in the inherited errorCode field takes precedence. The fixed parameter
   * error code is used only when that field is null.
   */
  public String getErrorCode() {
    String errCodeStr = null;
    if (errorCode != null) {
      errCodeStr = errorCode;
    } else {
      errCodeStr = "INVALID_PARAMETER";
    }
    return errCodeStr;
  }
}
