package com.sap.aii.adapter.xi.ms;

import javax.servlet.http.HttpServletResponse;

import com.sap.aii.adapter.xi.util.ICOHelper;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.util.AckAttribute;
import com.sap.aii.af.sdk.xi.util.AckCategory;
import com.sap.aii.af.sdk.xi.util.AckStatus;
import com.sap.aii.af.sdk.xi.util.ErrorCategory;
import com.sap.aii.af.sdk.xi.util.ErrorCode;
import com.sap.aii.af.sdk.xi.util.ProcessingMode;
import com.sap.engine.interfaces.messaging.api.AckType;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.MessageClass;
import com.sap.engine.interfaces.messaging.api.MessageProcessingFeature;
import com.sap.engine.interfaces.messaging.api.MessageProcessingFeatures;
import com.sap.engine.interfaces.messaging.api.exception.DuplicateMessageException;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.spi.transport.Endpoint;
import com.sap.engine.interfaces.messaging.spi.transport.Transport;
import com.sap.tc.logging.Severity;

/**
 * This class provides methods to simplify the task of creating acknowledgement
 * messages from received messages.
 * 
 */
public class AckHandler {


  /**
   * Expanded by version control into this file's revision string, which the tracer below records
   * as its version tag.
   */
  private static final String VERSION_ID = 
	  "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/ms/AckHandler.java#1 $";
  private static final Trace  TRACE      =
	  new Trace(VERSION_ID);

  /**
   * A reference to the XIEventHandler instance to which this AckHandler
   * belongs.
   */
  private XIEventHandler eventHandler = null;

  /**
   * Creates an AckHandler bound to the given event handler.
   */
  protected AckHandler(XIEventHandler xiEH) {
    // The signature string is only used to label trace entries; it does not need to match the real
    // method name exactly.
    final String SIGNATURE = "AckHandler(XIEventHandler)";
    TRACE.entering(SIGNATURE, new Object[] { xiEH });

    // Every message this handler creates is obtained through this event handler, so it must be set
    // before any create method is called.
    eventHandler = xiEH;

    TRACE.exiting(SIGNATURE);
  }

  /**
   * This method creates a <b>system ACK with NOT_SUPPORTED</b> message
   * depending on what ACK types were **not** supported by the adapter.
   * <ul>
   * <li>If a system acknowledgement was requested and is not supported, the
   * attribute <b>SYSTEM_ACK_NOT_SUPPORTED</b> is set.</li>
   * <li>If a system error acknowledgement was requested and is not supported,
   * the attribute <b>SYSTEM_ERROR_ACK_NOT_SUPPORTED</b> is set.</li>
   * <li>If an application acknowledgement was requested and is not supported,
   * the attribute <b>APPLICATION_ACK_NOT_SUPPORTED</b> is set.</li>
   * <li>If an application error acknowledgement was requested and is not
   * supported, the attribute <b>APPLICATION_ERROR_ACK_NOT_SUPPORTED</b> is
   * set.</li>
   * </ul>
   * If none of the requested acknowledgement types is unsupported,
   * <b>null</b> is returned. Otherwise the status of the acknowledgement is set
   * to <b>ACK_REQUEST_NOT_SUPPORTED</b>, the category is set to
   * <b>PERMANENT</b> and the transport headers of the acknowledgement are put
   * <b>HTTP</b> to <b>200</b>.
   * <p>
   * Note that only <b>ONE</b> ACK NOT SUPPORTED acknowledgement message is
   * generated even if <b>more than one</b> of the types of acknowledgements
   * requested is not supported.
   * 
   * @param messageToAck The received message that is to be acknowledged.
   * @param acksNotSupported The array of acknowledgement types requested but
   *          not supported.
   * @return The acknowledgement message.
   * @exception MessagingException This exception is thrown to indicate any
   *              problem in creating the acknowledgement.
   */
  protected XIMessage createNotSupportedAck(XIMessage messageToAck,
      AckType[] acksNotSupported) throws MessagingException {

    final String SIGNATURE = "createNotSupportedAck(XIMessage, AckType[])";
    if (TRACE.beLogged(Severity.PATH)) TRACE.entering(SIGNATURE, new Object[] {
        messageToAck, acksNotSupported });

    // Stays null if createAckMessage throws, in which case the catch block below wraps the failure
    // instead of returning.
    XIMessage ackMessage = null;
    try {
      /*
       * Generate the ACK message.
       */
      ackMessage = createAckMessage(messageToAck);

      // Stays true unless some requested acknowledgement type also appears in acksNotSupported; an
      // unsupported type that was never requested does not count.
      boolean noReasonToAck = true;

      /*
       * Check if a system acknowledgement was requested.
       */
      if (messageToAck.isAckRequested(AckType.SYSTEM)) {
        // A linear scan of the array, so duplicate entries simply set the same attribute again. An
        // empty array leaves noReasonToAck true and yields null. A null array throws inside the
        // try and surfaces as a MessagingException.
        for (int i = 0; i < acksNotSupported.length; ++i) {
          if (acksNotSupported[i] == AckType.SYSTEM) {
            noReasonToAck = false;
            ackMessage.setAckAttribute(AckAttribute.SYSTEM_ACK_NOT_SUPPORTED);
          }
        }
        // The requested flag is set whenever the original message asked for this type, even if the
        // type is supported. It therefore describes the request being answered, not only the
        // unsupported part.
        XMBMessageOperator.setSystemAckRequested(
            (Message) (Object) ackMessage.getXMBMessage(), true);
      }

      /*
       * Check if a system error acknowledgement was requested.
       */
      if (messageToAck.isAckRequested(AckType.SYSTEM_ERROR)) {
        for (int i = 0; i < acksNotSupported.length; ++i) {
          if (acksNotSupported[i] == AckType.SYSTEM_ERROR) {
            noReasonToAck = false;
            ackMessage
                .setAckAttribute(AckAttribute.SYSTEM_ERROR_ACK_NOT_SUPPORTED);
          }
        }
        XMBMessageOperator.setSystemErrorAckRequested(
            (Message) (Object) ackMessage.getXMBMessage(), true);
      }

      /*
       * Check if an application acknowledgement was requested.
       */
      if (messageToAck.isAckRequested(AckType.APPLICATION)) {
        for (int i = 0; i < acksNotSupported.length; ++i) {
          if (acksNotSupported[i] == AckType.APPLICATION) {
            noReasonToAck = false;
            ackMessage
                .setAckAttribute(AckAttribute.APPLICATION_ACK_NOT_SUPPORTED);
          }
        }
        XMBMessageOperator.setApplicationAckRequested(
            (Message) (Object) ackMessage.getXMBMessage(), true);
      }

      /*
       * Check if an application error acknowledgement was requested.
       */
      if (messageToAck.isAckRequested(AckType.APPLICATION_ERROR)) {
        for (int i = 0; i < acksNotSupported.length; ++i) {
          if (acksNotSupported[i] == AckType.APPLICATION_ERROR) {
            noReasonToAck = false;
            ackMessage
                .setAckAttribute(AckAttribute.APPLICATION_ERROR_ACK_NOT_SUPPORTED);
          }
        }
        XMBMessageOperator.setApplicationErrorAckRequested(
            (Message) (Object) ackMessage.getXMBMessage(), true);
      }

      // Returning null here discards the ack built above. Callers must treat null as "nothing to
      // send" rather than as a failure.
      if (noReasonToAck) { return null; }

      // All four attributes collected above go into this single SYSTEM_ACK. For example, if both
      // SYSTEM and APPLICATION are unsupported, one message carries both attributes.
      ackMessage.setMessageClass(MessageClass.SYSTEM_ACK);
      XMBMessageOperator.setAckStatus(
          (Message) (Object) ackMessage.getXMBMessage(),
          AckStatus.ACK_REQUEST_NOT_SUPPORTED);
      XMBMessageOperator.setAckCategory(
          (Message) (Object) ackMessage.getXMBMessage(),
          AckCategory.PERMANENT);
      // HTTP 200 is reported even though the ack states that the request is not supported. The
      // negative outcome is carried in the ack status, not in the transport status.
      ackMessage.getTransportHeaders().setHeader("HTTP",
          Integer.toString(HttpServletResponse.SC_OK));

    } catch (Exception e) {
      // Any failure is wrapped with fixed error category, code and source values, so callers only
      // ever see a MessagingException tied to the original message.
      TRACE.catching(SIGNATURE, e);
      MessagingException me = new MessagingException(messageToAck, e);
      me.setErrorCategory("XI_J2EE_ADAPTER_XI_HANDLER");
      me.setErrorCode("GENERAL_ERROR");
      me.setErrorSource("XI");
      TRACE.throwing(SIGNATURE, me);
      throw me;
    }

    if (TRACE.beLogged(Severity.PATH))
      TRACE.exiting(SIGNATURE, ackMessage);
    return ackMessage;
  }

  /**
   * Creates a system acknowledgement message from the received message. The
   * exception that caused the delivery failure should be passed as a parameter.
   * 
   * <br>
   * 
   * The following operations are performed to generate the acknowledgement
   * message.
   * <ul>
   * <li>The message class of the acknowledgement is set to <b> MessageClass.
   * SYSTEM_ACK </b> only if the <b>delivery semantics</b> of the original
   * message is <b>NOT </b> <code> DeliverySemantics.BestEffort.</code></li>.
   * <li>The status of the acknowledgement is set to <b> ERROR </b>.</li>
   * <li>The category of the acknowledgement is set to <b> TRANSIENT </b> if
   * the processing mode of the original message is <b> ASYNCHRONOUS </b> else
   * it is set to <b> PERMANENT </b>.</li>
   * <li>The attribute of the acknowledgement message is set to
   * <b>SYSTEM_ERROR_ACK_REQUESTED</b>.</li>
   * <li>The category of the error is set to <b>AdapterFramework</b>.</li>
   * <li>The component of the error is set to <b>MESSAGE</b>.</li>
   * <li>The error code of the error is set to <b>GENERAL</b>.</li>
   * <li>The transport headers of the acknowledgment are set to <b>HTTP 200
   * OK.</b></li>
   * </ul>
   * <p>
   * Note that system error messages (message class <b>SYSTEM_ERROR</b>) are
   * generated if the delivery semantics for the original message is <b>
   * BestEffort</b> and <b>not</b> generated otherwise.
   * 
   * @param messageToAck The original message.
   * @param exception The exception that caused the delivery to fail.
   * @return The acknowledgement message created.
   * @exception MessagingException This exception is thrown to indicate any
   *              problem in creating the acknowledgment message.
   */
  protected XIMessage createSystemAck(XIMessage messageToAck,
      MessagingException exception) throws MessagingException {

    final String SIGNATURE =
        "createSystemAck(XIMessage, MessagingException)";
    if (TRACE.beLogged(Severity.PATH)) TRACE.entering(SIGNATURE, new Object[] {
        messageToAck, exception });

    // Delegates with wasCanceled false, so a failure produces ERROR with
    // XI_ADAPTER_FRAMEWORK/GENERAL, or DUPLICATE_DETECTED when the exception is a
    // DuplicateMessageException.
    XIMessage ackMessage = createSystemAck(messageToAck, exception, false);

    if (TRACE.beLogged(Severity.PATH)) TRACE.exiting(SIGNATURE, ackMessage);
    return ackMessage;
  }

  /**
   * Creates a system acknowledgement message from the received message. The
   * exception that caused the delivery failure should be passed as a parameter.
   * A <b>null</b> exception results in a positive system acknowledgement with
   * status <b>OK</b> and category <b>PERMANENT</b>.
   * <p>
   * In case of a delivery failure, the message class is <b>SYSTEM_ERROR</b> if
   * the delivery semantics of the original message is <b>BestEffort</b> and
   * <b>SYSTEM_ACK</b> otherwise. The category of the acknowledgement is
   * <b>TRANSIENT</b> if the original message was processed asynchronously, was
   * not canceled and was not detected as a duplicate; otherwise it is
   * <b>PERMANENT</b>.
   * <p>
   * 
   * @param messageToAck The original message.
   * @param exception The exception that caused the delivery to fail.
   * @param wasCanceled true if the processing of the original message was
   *          canceled.
   * @return The acknowledgement message created.
   * @exception MessagingException This exception is thrown to indicate any
   *              problem in creating the acknowledgment message.
   */
  protected XIMessage createSystemAck(XIMessage messageToAck,
      MessagingException exception, boolean wasCanceled)
      throws MessagingException {

    final String SIGNATURE =
        "createSystemAck(XIMessage, MessagingException, boolean)";
    if (TRACE.beLogged(Severity.PATH)) TRACE.entering(SIGNATURE, new Object[] {
        messageToAck, exception, new Boolean(wasCanceled) });

    XIMessage ackMessage = null;
    try {
      /*
       * Generate the ACK message.
       */
      ackMessage = createAckMessage(messageToAck);

      // A null exception means successful delivery. The result is always a SYSTEM_ACK with
      // OK/PERMANENT, regardless of delivery semantics or processing mode.
      if (exception == null) {
        ackMessage.setMessageClass(MessageClass.SYSTEM_ACK);
        XMBMessageOperator.setAckStatus(
            (Message) (Object) ackMessage.getXMBMessage(),
            AckStatus.OK);
        XMBMessageOperator.setAckCategory(
            (Message) (Object) ackMessage.getXMBMessage(),
            AckCategory.PERMANENT);
        XMBMessageOperator
            .setSystemAckRequested((Message) (Object) ackMessage.getXMBMessage(), true);
      } else {
        /*
         * If delivery semantics of the original message were set to
         * "BestEffort", create a system error message.
         */
        if (ackMessage.getDeliverySemantics() == DeliverySemantics.BestEffort) {
          ackMessage.setMessageClass(MessageClass.SYSTEM_ERROR);
        } else {
          ackMessage.setMessageClass(MessageClass.SYSTEM_ACK);
        }
        XMBMessageOperator.setAckStatus(
            (Message) (Object) ackMessage.getXMBMessage(),
            AckStatus.ERROR);
        XMBMessageOperator.setSystemErrorAckRequested(
            (Message) (Object) ackMessage.getXMBMessage(), true);

        boolean duplicateDetected = false;

        /*
         * Set the error information on the acknowledgemnet message based on the
         * type of Message Exception that occured.
         */
        if (exception instanceof DuplicateMessageException) {
          ackMessage.setError(exception, ErrorCategory.XI_PROTOCOL,
              "MESSAGE", ErrorCode.DUPLICATE_DETECTED.toString());
          duplicateDetected = true;
        } else if (wasCanceled) {
          ackMessage.setError(exception, ErrorCategory.XI_SERVER,
              "MESSAGE", "CANCEL");
        } else {
          ackMessage.setError(exception, ErrorCategory.XI_ADAPTER_FRAMEWORK,
              "MESSAGE", "GENERAL");
        }

        /*
         * Set the category of the acknowledgement message.
         */
        if (messageToAck.getProcessingMode() == ProcessingMode.SYNCHRONOUS
            || wasCanceled || duplicateDetected) {
          XMBMessageOperator.setAckCategory(
              (Message) (Object) ackMessage.getXMBMessage(),
              AckCategory.PERMANENT);
        } else {
          XMBMessageOperator.setAckCategory(
              (Message) (Object) ackMessage.getXMBMessage(),
              AckCategory.TRANSIENT);
        }
      }
      // Set on both the success and failure paths, so the transport status is always 200 and the
      // outcome lives in the ack status.
      ackMessage.getTransportHeaders().setHeader("HTTP",
          Integer.toString(HttpServletResponse.SC_OK));

    } catch (Exception e) {
      TRACE.catching(SIGNATURE, e);
      MessagingException me = new MessagingException(messageToAck, e);
      me.setErrorCategory("XI_J2EE_ADAPTER_XI_HANDLER");
      me.setErrorCode("GENERAL_ERROR");
      me.setErrorSource("XI");
      TRACE.throwing(SIGNATURE, me);
      throw me;
    }

    if (TRACE.beLogged(Severity.PATH))
      TRACE.exiting(SIGNATURE, ackMessage);
    return ackMessage;
  }

  /**
   * Creates an application acknowledgement or application error message from
   * the received message. A <b> null </b> exception indicates that no problem
   * was encountered while processing a received message. A null value for the
   * exception will result in the generation of an application acknowledgement.
   * 
   * <br>
   * 
   * The following operations are performed to generate the acknowledgement
   * message.
   * <ul>
   * <li>The message class of the acknowledgement is set to <b> MessageClass.
   * APPLICATION_ACK </b> only if the <b>delivery semantics</b> of the original
   * message is <b>NOT</b> <code> DeliverySemantics.BestEffort</code> and to
   * <b>MessageClass.APPLICATION_ERROR</b> otherwise.</li>
   * <li>The status of the acknowledgement is set to <b> ERROR </b>.</li>
   * <li>The category of the acknowledgement is set to <b>TRANSIENT</b> if the
   * processing mode of the original message is <b>ASYNCHRONOUS</b> else it is
   * set to <b>PERMANENT</b>.</li>
   * <li>The attribute of the acknowledgement message is set to
   * <b>APPLICATION_ERROR_ACK_REQUESTED</b>.</li>
   * <li>The category of the error is set to <b>Application</b>.</li>
   * <li>The component of the error is set to <b>APPLICATION</b>.</li>
   * <li>The error code of the error is set to <b>GENERAL</b>.</li>
   * </ul>
   * 
   * @param messageToAck The original message.
   * @param exception The exception that caused the application error.
   * @return The acknowledgement message created.
   * @exception MessagingException This exception is thrown to indicate any
   *              problem in creating the acknowledgement.
   */
  protected XIMessage createAppAck(XIMessage messageToAck,
      MessagingException exception) throws MessagingException {

    final String SIGNATURE =
        "createAppAck(XIMessage, MessagingException)";
    if (TRACE.beLogged(Severity.PATH)) TRACE.entering(SIGNATURE, new Object[] {
        messageToAck, exception });

    // Delegates with wasCanceled false, so a non-null exception is recorded with error code
    // GENERAL.
    XIMessage ackMessage = createAppAck(messageToAck, exception, false);

    if (TRACE.beLogged(Severity.PATH)) TRACE.exiting(SIGNATURE, ackMessage);
    return ackMessage;
  }

  /**
   * Creates an application acknowledgement or application error message from
   * the received message. A <b> null </b> exception value indicates that no
   * problem was encountered while processing a received message. A null value
   * for the exception will result in the generation of an application
   * acknowledgement with status <b>OK</b> and category <b>PERMANENT</b>.
   * <p>
   * In case of an <b>application failure</b>, the message class is
   * <b>APPLICATION_ERROR</b> if the delivery semantics of the original message
   * is <b>BestEffort</b> and <b>APPLICATION_ACK</b> otherwise. The category of
   * the acknowledgement is <b>TRANSIENT</b> if the original message was
   * processed asynchronously and was not canceled; otherwise it is
   * <b>PERMANENT</b>.
   * <p>
   * 
   * @param messageToAck The original message.
   * @param exception The exception that caused the application error.
   * @param wasCanceled true if the processing of the original message was
   *          canceled.
   * @return The acknowledgement message created.
   * @exception MessagingException This exception is thrown to indicate any
   *              problem in creating the acknowledgement.
   */
  protected XIMessage createAppAck(XIMessage messageToAck,
      MessagingException exception, boolean wasCanceled)
      throws MessagingException {

    final String SIGNATURE =
        "createAppAck(XIMessage, MessagingException, boolean)";
    if (TRACE.beLogged(Severity.PATH)) TRACE.entering(SIGNATURE, new Object[] {
        messageToAck, exception, new Boolean(wasCanceled) });

    XIMessage ackMessage = null;
    try {
      /*
       * Generate the ACK message.
       */
      ackMessage = createAckMessage(messageToAck);

      // A null exception gives an APPLICATION_ACK with OK/PERMANENT. Unlike createSystemAck, this
      // method never sets the HTTP transport header.
      if (exception == null) {
        ackMessage.setMessageClass(MessageClass.APPLICATION_ACK);
        XMBMessageOperator.setAckStatus(
            (Message) (Object) ackMessage.getXMBMessage(),
            AckStatus.OK);
        XMBMessageOperator.setAckCategory(
            (Message) (Object) ackMessage.getXMBMessage(),
            AckCategory.PERMANENT);
        XMBMessageOperator.setApplicationAckRequested(
            (Message) (Object) ackMessage.getXMBMessage(), true);
      } else {
        /*
         * If delivery semantics of the original message were set to
         * "BestEffort", create an application error message.
         */
        if (ackMessage.getDeliverySemantics() == DeliverySemantics.BestEffort) {
          ackMessage.setMessageClass(MessageClass.APPLICATION_ERROR);
        } else {
          ackMessage.setMessageClass(MessageClass.APPLICATION_ACK);
        }

        XMBMessageOperator.setAckStatus(
            (Message) (Object) ackMessage.getXMBMessage(),
            AckStatus.ERROR);
        XMBMessageOperator.setApplicationErrorAckRequested(
            (Message) (Object) ackMessage.getXMBMessage(), true);

        /*
         * Set the category of the acknowledgemnet message.
         */
        if (messageToAck.getProcessingMode() == ProcessingMode.SYNCHRONOUS
            || wasCanceled) {
          XMBMessageOperator.setAckCategory(
              (Message) (Object) ackMessage.getXMBMessage(),
              AckCategory.PERMANENT);
        } else {
          XMBMessageOperator.setAckCategory(
              (Message) (Object) ackMessage.getXMBMessage(),
              AckCategory.TRANSIENT);
        }

        // Both branches use error category APPLICATION and component APPLICATION; only the error
        // code differs between CANCEL and GENERAL.
        if (wasCanceled) {
          ackMessage.setError(exception, ErrorCategory.APPLICATION,
              "APPLICATION", "CANCEL");
        } else {
          ackMessage.setError(exception, ErrorCategory.APPLICATION,
              "APPLICATION", "GENERAL");
        }
      }
    } catch (Exception e) {
      TRACE.catching(SIGNATURE, e);
      MessagingException me = new MessagingException(messageToAck, e);
      me.setErrorCategory("XI_J2EE_ADAPTER_XI_HANDLER");
      me.setErrorCode("GENERAL_ERROR");
      me.setErrorSource("XI");
      TRACE.throwing(SIGNATURE, me);
      throw me;
    }

    if (TRACE.beLogged(Severity.PATH))
      TRACE.exiting(SIGNATURE, ackMessage);
    return ackMessage;
  }

  /**
   * This method creates an acknowledgement message for the message that is
   * received and sets the refToMessageId to received messageId and DS, EO,
   * EOIO, and processing mode information based on the received message, for
   * further handling by calling methods.
   * 
   * @param messageToAck The incoming message for which acknowledgement is to be
   *          created.
   * @return The acknowledgement message that is created.
   * @exception Exception Throws an exception, if the acknowledgement cannot be
   *              created.
   */
  private XIMessage createAckMessage(XIMessage messageToAck) throws Exception {
    // This label names createAppAck, but it traces createAckMessage, which every public create
    // method calls.
    final String SIGNATURE = "createAppAck(XIMessage)";
    if (TRACE.beLogged(Severity.PATH)) TRACE.entering(SIGNATURE,
        new Object[] { messageToAck });

    XIMessage ackMessage = null;

    /*
     * Create an acknowledgement message via the event handler, with sender
     * and receiver swapped.
     */
    ackMessage = (XIMessage) eventHandler.onCreateMessage(
        messageToAck.getToParty(), messageToAck.getFromParty(), messageToAck
            .getToService(), messageToAck.getFromService(), messageToAck
            .getAction());

    /*
     * Set processing mode same as that of the incoming message.
     */
    ackMessage.setProcessingMode(messageToAck.getProcessingMode());
    // Links the ack to the received message by its message ID.
    ackMessage.setRefToMessageId(messageToAck.getMessageId());

    /*
     * Set the persist until date same as that of the incoming message.
     */
    ackMessage.setPersistUntil(messageToAck.getPersistUntil());

    /*
     * Set Retry Count and its interval to be the same.
     */
    ackMessage.setRetries(messageToAck.getRetries());
    // Retry count and interval are copied unchanged, so the ack is retried on the same schedule as
    // the original.
    ackMessage.setRetryInterval(messageToAck.getRetryInterval());

    /*
     * Set the delivery semantics depending on the DS, EO, EOIO
     * semantics of the received message.
     */
    DeliverySemantics deliverySemnatics =
        messageToAck.getDeliverySemantics();

    // equals is called on the constant, so a null delivery semantics skips this block and is
    // passed to setDeliverySemantics as is.
    if (DeliverySemantics.ExactlyOnceInOrder.equals(deliverySemnatics)) {
      /*
       * For ICO messages with EOIO acks to be processed as EO, send the ack
       * as EO without a sequence ID; otherwise keep EOIO and copy the
       * sequence ID of the received message.
       */
      boolean isLoopBack = false;
      MessageProcessingFeatures mpf = messageToAck.getMessageProcessingFeatures();
      
      // A message without processing features is treated as not ICO and keeps EOIO.
      if(mpf != null) {
          isLoopBack = mpf.isFeatureSet(MessageProcessingFeature.ICO);
      }

      boolean processEOIOAsEO = XIAdapter.processEOIOAcksAsEOSet();
      // The downgrade to EO requires both the ICO feature and the adapter-wide setting. If either
      // is missing, the ack stays EOIO.
      if( isLoopBack  && processEOIOAsEO ) {
    	  deliverySemnatics = DeliverySemantics.ExactlyOnce;        
      } else {
          String sequenceId = messageToAck.getSequenceId();
          // A null sequence ID is not copied, so the ack keeps whatever sequence ID the newly
          // created message already had.
          if(sequenceId != null) {
              ackMessage.setSequenceId(sequenceId);
          }
      } 	
    }
    // Logged before it is set, so the trace shows the final value, including any EOIO-to-EO
    // downgrade.
    TRACE.infoT(SIGNATURE, "Setting delivery semantics as: " +
    		deliverySemnatics);
    ackMessage.setDeliverySemantics(deliverySemnatics);
    
    Endpoint originalEndpoint = messageToAck.getEndpoint();
    // The getTransport null test is redundant given the identity comparison, but it is harmless. A
    // loopback original passes its own endpoint object to the ack.
    if (originalEndpoint != null && originalEndpoint.getTransport()!=null && originalEndpoint.getTransport() == Transport.Loopback) {
        TRACE.infoT(SIGNATURE, "Setting LOOPBACK endpoint to acknowledgement message " + ackMessage.getMessageKey());
    	ackMessage.setEndpoint(originalEndpoint);
    } else if (ICOHelper.hasIcoOrIflowScenarioId(messageToAck)) {
    	TRACE.infoT(SIGNATURE, "Setting LOOPBACK endpoint to acknowledgement message " + ackMessage.getMessageKey());
    	ackMessage.setEndpoint(new Endpoint(Transport.Loopback, "<local>"));
    } else
    {
    	// The default route for all other messages; the address is a single space rather than an
    	// empty string.
    	TRACE.infoT(SIGNATURE, "Setting INTERNAL endpoint to acknowledgement message " + ackMessage.getMessageKey());
    	ackMessage.setEndpoint(new Endpoint(Transport.Internal , " "));
    }

    if (TRACE.beLogged(Severity.PATH))
      TRACE.exiting(SIGNATURE, ackMessage);
    return ackMessage;
  }
}
