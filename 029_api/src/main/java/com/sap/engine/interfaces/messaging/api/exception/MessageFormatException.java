package com.sap.engine.interfaces.messaging.api.exception;

import com.sap.engine.interfaces.messaging.api.*;

import com.sap.engine.messaging.impl.util.Trace;

/**
 * This exception is thrown for messages whose format is invalid.
 */
public class MessageFormatException extends DeliveryException {
  public static final String VERSION_ID =
    "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/api/MessageFormatException.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);

/**
 * Constructor.
 * @param   errorText   Detailed error description
 */
  public MessageFormatException(String errorText) {
    // Each constructor forwards its arguments unchanged to DeliveryException and adds only entry
    // and exit tracing.
    super(errorText);
    final String SIGNATURE = "MessageFormatException(String)";
    TRACE.entering(SIGNATURE, new Object[]{errorText});
    TRACE.exiting(SIGNATURE);
  }

/**
 * Constructor.
 * @param   errorText   Detailed error description
 * @param   nestedException   Embedded exception
 */
  public MessageFormatException(String errorText, Exception nestedException) {
    super(errorText, nestedException);
  }

/**
 * Alternate constructor.
 * @param   nestedException   Embedded exception
 */
  public MessageFormatException(Exception nestedException) {
    super(nestedException);
    final String SIGNATURE = "MessageFormatException(Exception)";
    TRACE.entering(SIGNATURE, new Object[]{nestedException});
    TRACE.exiting(SIGNATURE);
  }

/**
 * Constructor
 * @param   messageInError   Message which caused the error
 * @param   errorText        Detailed error description
 */
  public MessageFormatException(Message messageInError, String errorText) {
    // The message in error can be given as a full Message or only as its MessageKey.
    super(messageInError, errorText);
    final String SIGNATURE = "MessageFormatException(Message, String)";
    TRACE.entering(SIGNATURE, new Object[] {messageInError, errorText});
    TRACE.exiting(SIGNATURE);
  }
  
  /**
   * Constructor
   * @param   messageInErrorKey   Message Key which caused the error
   * @param   errorText        Detailed error description
   */
  public MessageFormatException(MessageKey messageInErrorKey, String errorText) {
    super(messageInErrorKey, errorText);
    final String SIGNATURE = "MessageFormatException(MessageKey, String)";
    TRACE.entering(SIGNATURE, new Object[] {messageInErrorKey, errorText});
    TRACE.exiting(SIGNATURE);
  }

/**
 * Constructor
 * @param   messageInError     Message which caused the error
 * @param   nestedException   Embedded exception
 */
  public MessageFormatException(Message messageInError, Exception nestedException) {
    super(messageInError, nestedException);
    final String SIGNATURE = "MessageFormatException(Message, Exception)";
    TRACE.entering(SIGNATURE, new Object[] {messageInError, nestedException});
    TRACE.exiting(SIGNATURE);
  }
  
  /**
   * Constructor
   * @param   messageInErrorKey     Message key which caused the error
   * @param   nestedException   Embedded exception
   */
  public MessageFormatException(MessageKey messageInErrorKey, Exception nestedException) {
    super(messageInErrorKey, nestedException);
    final String SIGNATURE = "MessageFormatException(MessageKey, Exception)";
    TRACE.entering(SIGNATURE, new Object[] {messageInErrorKey, nestedException});
    TRACE.exiting(SIGNATURE);
  }
  
  /**
   * A non-null inherited errorCode is returned as is. Otherwise the fixed format error code is
   * used.
   */
  public String getErrorCode(){
    String errCodeStr = null;
    if (errorCode !=null){
      errCodeStr = errorCode;
        
    }
    else {
      errCodeStr ="INVALID_MESSAGE_FORMAT";  
    }
    return errCodeStr; 
  }
}
