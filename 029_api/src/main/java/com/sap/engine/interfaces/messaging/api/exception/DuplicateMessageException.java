package com.sap.engine.interfaces.messaging.api.exception;

import com.sap.engine.interfaces.messaging.api.*;

import com.sap.engine.messaging.impl.util.Trace;

/**
 * A DuplicateMessageException reports that a message, which is sent via an
 * EXACTLY_ONCE(_IN_ORDER) QoS delivery semantics, is detected as a duplicated
 * message in the messaging system.
 */
public class DuplicateMessageException extends DeliveryException {

  /**
   * Identifies the source revision and is also used as the trace identifier.
   */
  public static final String VERSION_ID =
        "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/api/DuplicateMessageException.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);


  /**
   * Create a DuplicateMessageException with a given error reason.
   *
   * @param errorText the error reason text
   */
  public DuplicateMessageException(String errorText) {
    super(errorText);
    final String SIGNATURE = "DuplicateMessageException(String)";
    TRACE.entering(SIGNATURE, new Object[] { errorText });
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Create a DuplicateMessageException which wraps a nested transport exception.
   *
   * @param nestedException the nested transport exception
   */
  public DuplicateMessageException(Exception nestedException) {
    super(nestedException);
    final String SIGNATURE = "DuplicateMessageException(Exception)";
    TRACE.entering(SIGNATURE, new Object[] { nestedException });
    TRACE.exiting(SIGNATURE);
  }



  public DuplicateMessageException(Message messageInError, String errorText) {
      super(messageInError, errorText);
      final String SIGNATURE = "DuplicateMessageException(Message, String)";
      TRACE.entering(SIGNATURE, new Object[] { messageInError, errorText });
      TRACE.exiting(SIGNATURE);
  }

  public DuplicateMessageException(MessageKey messageInErrorKey, String errorText) {
      super(messageInErrorKey, errorText);
      final String SIGNATURE = "DuplicateMessageException(MessageKey, String)";
      TRACE.entering(SIGNATURE, new Object[] { messageInErrorKey, errorText });
      TRACE.exiting(SIGNATURE);
  }

  public DuplicateMessageException(Message messageInError, Exception nestedException) {
      super(messageInError, nestedException);
      final String SIGNATURE = "DuplicateMessageException(Message, Exception)";
      TRACE.entering(SIGNATURE, new Object[] { messageInError, nestedException });
      TRACE.exiting(SIGNATURE);
  }

  public DuplicateMessageException(MessageKey messageInErrorKey, Exception nestedException) {
      super(messageInErrorKey, nestedException);
      final String SIGNATURE = "DuplicateMessageException(MessageKey, Exception)";
      TRACE.entering(SIGNATURE, new Object[] {messageInErrorKey, nestedException });
      TRACE.exiting(SIGNATURE);
  }

  /*
   * Returns the errorCode
   */
  public String getErrorCode() {
      return ((errorCode != null) ? errorCode : "DUPLICATE_MESSAGE");
  }
  

}

// End of DuplicateMessageException.java
