package com.sap.engine.interfaces.messaging.api.exception;

import com.sap.engine.interfaces.messaging.api.*;

import com.sap.engine.messaging.impl.util.Trace;

/**
 * This exception is thrown for messages that are out of date.
 */
public class MessageExpiredException extends DeliveryException {
  public static final String VERSION_ID =
    "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/api/MessageExpiredException.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);

  /**
   * Constructor.
   * @param   errorText   Detailed error information
   */
  public MessageExpiredException(String errorText) {
    // Each constructor passes its arguments unchanged to DeliveryException and only adds tracing.
    super(errorText);
    final String SIGNATURE = "MessageExpiredException(String)";
    TRACE.entering(SIGNATURE, new Object[]{errorText});
    TRACE.exiting(SIGNATURE);
  }

/**
 * Alternate constructor.
 * @param   nestedException   Embedded exception
 */
  public MessageExpiredException(Exception nestedException) {
    super(nestedException);
    final String SIGNATURE = "MessageExpiredException(Exception)";
    TRACE.entering(SIGNATURE, new Object[]{nestedException});
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Constructor.
   * @param   messageInError   Message cause the error
   * @param   errorText        Detailed error information
   */
  public MessageExpiredException(Message messageInError, String errorText) {
    // The message in error can be supplied either as a full Message or only as its MessageKey,
    // mirroring the base class.
    super(messageInError, errorText);
    final String SIGNATURE = "MessageExpiredException(Message, String)";
    TRACE.entering(SIGNATURE, new Object[] {messageInError, errorText});
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Constructor.
   * @param   messageInErrorKey   Key of the message cause the error
   * @param   errorText           Detailed error information
   */
  public MessageExpiredException(MessageKey messageInErrorKey, String errorText) {
    super(messageInErrorKey, errorText);
    final String SIGNATURE = "MessageExpiredException(MessageKey, String)";
    TRACE.entering(SIGNATURE, new Object[] {messageInErrorKey, errorText});
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Constructor
   * @param   messageInError     Message cause the error
   * @param   nestedException   Embedded exception
   */
  public MessageExpiredException(Message messageInError, Exception nestedException) {
    super(messageInError, nestedException);
    final String SIGNATURE = "MessageExpiredException(Message, Exception)";
    TRACE.entering(SIGNATURE, new Object[] {messageInError, nestedException});
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Constructor
   * @param   messageInErrorKey     Message cause the error
   * @param   nestedException   Embedded exception
   */
  public MessageExpiredException(MessageKey messageInErrorKey, Exception nestedException) {
    super(messageInErrorKey, nestedException);
    final String SIGNATURE = "MessageExpiredException(MessageKey, Exception)";
    TRACE.entering(SIGNATURE, new Object[] {messageInErrorKey, nestedException});
    TRACE.exiting(SIGNATURE);
  }
  
  /**
   * An error code set in the inherited errorCode field overrides the default. The fixed expiry
   * code is returned only while that field is null.
   */
  public String getErrorCode(){
    String errCodeStr = null;
    if (errorCode !=null){
      errCodeStr = errorCode;       
    }
    else {
      errCodeStr ="MESSAGE_EXPIRED"; 
    }
    return errCodeStr; 
  }
}
