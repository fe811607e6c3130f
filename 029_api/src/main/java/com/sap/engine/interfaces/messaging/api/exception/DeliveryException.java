package com.sap.engine.interfaces.messaging.api.exception;

import com.sap.engine.interfaces.messaging.api.*;

import com.sap.engine.messaging.impl.util.Trace;

/**
 * A DeliveryException reports unrecoverable delivery and system errors. If a
 * message is offered within a transaction which is marked for rollback, the
 * sender should catch all DeliveryExceptions and roll back the transaction.
 */
public class DeliveryException extends MessagingException {

  /**
   * Identifies the source revision and is also used as the trace identifier.
   */
  public static final String VERSION_ID =
        "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/api/DeliveryException.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);


  /**
   * Create a DeliveryException with a given error reason.
   *
   * @param errorText the error reason text
   */
  public DeliveryException(String errorText) {
    super(errorText);
    final String SIGNATURE = "DeliveryException(String)";
    TRACE.entering(SIGNATURE, new Object[] { errorText });
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Create a DeliveryException which wraps a nested transport exception.
   *
   * @param nestedException the nested transport exception
   */
  public DeliveryException(Exception nestedException) {
    super(nestedException);
    final String SIGNATURE = "DeliveryException(Exception)";
    TRACE.entering(SIGNATURE, new Object[] { nestedException });
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Create a DeliveryException with a given error reason which wraps
   * a nested transport exception.
   *
   * @param errorText the error reason
   * @param nestedException the nested transport exception
   */
  public DeliveryException(String errorText, Exception nestedException) {
    super(errorText, nestedException);
    final String SIGNATURE = "DeliveryException(String, Exception)";
    TRACE.entering(SIGNATURE, new Object[] { errorText, nestedException });
    TRACE.exiting(SIGNATURE);
  }


  /**
   * Create a DeliveryException with a related message.
   *
   * @param messageInError the related message
   * @param errorText the error reason
   */
  public DeliveryException(Message messageInError, String errorText) {
    super(messageInError, errorText);
    final String SIGNATURE = "DeliveryException(Message, String)";
    TRACE.entering(SIGNATURE, new Object[] { messageInError, errorText });
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Create a DeliveryException with a given message key and error reason.
   *
   * @param messageInErrorKey the key of the message
   * @param errorText the error reason
   */
  public DeliveryException(MessageKey messageInErrorKey, String errorText) {
    super(messageInErrorKey, errorText);
    final String SIGNATURE = "DeliveryException(MessageKey, String)";
    TRACE.entering(SIGNATURE, new Object[] { messageInErrorKey, errorText });
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Create a DeliveryException with a related message.
   *
   * @param messageInError the related message
   * @param nestedException the nested transport exception
   */
  public DeliveryException(Message messageInError, Exception nestedException) {
    super(messageInError, nestedException);
    final String SIGNATURE = "DeliveryException(Message, Exception)";
    TRACE.entering(SIGNATURE, new Object[] { messageInError, nestedException });
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Create a DeliveryException with a given message key which wraps
   * a nested transport exception.
   *
   * @param messageInErrorKey the key of the message
   * @param nestedException the nested transport exception
   */
  public DeliveryException(MessageKey messageInErrorKey, Exception nestedException) {
    super(messageInErrorKey, nestedException);
    final String SIGNATURE = "DeliveryException(MessageKey, Exception)";
    TRACE.entering(SIGNATURE, new Object[] { messageInErrorKey, nestedException });
    TRACE.exiting(SIGNATURE);
  }

  
  /**
   * Returns the errorCode, which specifies the error reason.
   */
  public String getErrorCode() {
      // errorCode is inherited from MessagingException and stays null unless it is set there, so
      // this fallback is normally what callers see.
      return ((errorCode != null) ? errorCode : "UNRECOVERABLE_ERROR");
  }
  

}

// End of DeliveryException.java
