package com.sap.aii.adapter.xi.ms;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBHopListHeader;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.util.AckCategory;
import com.sap.aii.af.sdk.xi.util.ProcessingMode;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.engine.interfaces.messaging.api.AckType;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessageProcessingFeature;
import com.sap.engine.interfaces.messaging.api.MessageProcessingFeatures;
import com.sap.engine.interfaces.messaging.api.Payload;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.spi.Services;
import com.sap.guid.IGUID;

import java.util.Map;

/**
 *  The AckProcessor object creates and sends acknowledgement messages
 *  when processAck is called.
 */
public class AckProcessor implements Runnable {

  /**
   * The version string is only the trace identity for this class.
   */
  private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/ms/AckProcessor.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);

  private AckHandler ackHandler;
  private Services services;
  private MessageKey messageKey;
  /**
   * exception, acksNotSupported and ackType are set by the initForXXXX methods, and each of them
   * resets all three. A null ackType selects the "ack not supported" nack path in processAck.
   */
  private MessagingException exception=null;
  private AckType[] acksNotSupported=null;
  private AckType ackType=null;

  /**
   *  Creates an AckProcessor object.
   *
   *  @param ackHandler  the AckHandler to be used to create the acknowledgement
   *                     XIMessage
   *  @param services    the services object to be used to send the ack message.
   *  @param messageKey  the key of the message to be acknowledged
   */
  public AckProcessor (AckHandler ackHandler,
                       Services services,
                       MessageKey messageKey) {
    final String SIGNATURE = "AckProcessor(AckHandler, Services, MessageKey)";
    TRACE.entering(SIGNATURE, new Object[]{ackHandler, services, messageKey});
    this.ackHandler = ackHandler;
    this.services   = services;
    this.messageKey = messageKey;
    TRACE.exiting(SIGNATURE);
  }


  /**
   *  Initialize the AckProcessor for the trigger of an application ack.
   */
  public void initForApplicationAck() {
    final String SIGNATURE = "initForApplicationAck()";
    TRACE.entering(SIGNATURE);
    exception    = null;
    acksNotSupported = null;
    ackType      = AckType.APPLICATION;
    TRACE.exiting(SIGNATURE);
  }


  /**
   *  Initialize the AckProcessor for the trigger of an application error ack.
   */
  public void initForApplicationErrorAck(Exception error) {
    final String SIGNATURE = "initForApplicationErrorAck(Exception)";
    TRACE.entering(SIGNATURE, new Object[]{error});
    if (error instanceof MessagingException) {
      exception = (MessagingException) error;
    } else {
      // Non-messaging errors are wrapped with a fixed category, code and source so the error ack
      // always carries these three fields.
      exception = new MessagingException(error);
      exception.setErrorCategory("XI_J2EE_ADAPTER_XI_HANDLER");
      exception.setErrorCode("GENERAL_ERROR");
      exception.setErrorSource("XI");
    }
    acksNotSupported = null;
    ackType      = AckType.APPLICATION_ERROR;
    TRACE.exiting(SIGNATURE);
  }


  /**
   *  Initialize the AckProcessor for the trigger of a message delivery ack.
   */
  public void initForDeliveryAck() {
    final String SIGNATURE = "initForDeliveryAck()";
    TRACE.entering(SIGNATURE, new Object[]{});
    this.exception    = null;
    this.acksNotSupported = null;
    this.ackType      = AckType.SYSTEM;
    TRACE.exiting(SIGNATURE);
  }


  /**
   *  Initialize the AckProcessor for the trigger of a message delivery error ack
   */
  public void initForDeliveryErrorAck(Exception error) {
    final String SIGNATURE = "initForDeliveryErrorAck(Exception)";
    TRACE.entering(SIGNATURE, new Object[]{error});
    if (error instanceof MessagingException) {
      this.exception = (MessagingException) error;
    } else {
      this.exception = new MessagingException(error);
      this.exception.setErrorCategory("XI_J2EE_ADAPTER_XI_HANDLER");
      this.exception.setErrorCode("GENERAL_ERROR");
      this.exception.setErrorSource("XI");
    }
    this.acksNotSupported = null;
    this.ackType      = AckType.SYSTEM_ERROR;
    TRACE.exiting(SIGNATURE);
  }


  /**
   *  Initialize the AckProcessor to create a nack.
   *
   *  @param acksNotSupported  array with ackTypes requested by the sender but not supported.
   */
  public void initForAckNotSupported(AckType[] acksNotSupported) throws MessagingException {
    final String SIGNATURE = "initForAckNotSupported(String[])";
    // Level check keeps the array argument from being traced unless that level is logged.
    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.entering(SIGNATURE, new Object[]{acksNotSupported});
    }
    this.exception = null;
    this.acksNotSupported  = acksNotSupported;
    // Null ackType marks this as a nack, and is logged as "AckNotSupported".
    this.ackType           = null;
    if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
      TRACE.exiting(SIGNATURE);
    }
  }


  /**
   *  Runs processAck
   */
  @Override
  public void run() {
    final String SIGNATURE = "run()";
    TRACE.entering(SIGNATURE);
    // Label is computed before processAck so the catch block can still name the type.
    String ackTypeStr = (ackType==null)?"AckNotSupported":ackType.toString();
    MessageKey msgKey = null;
    try {
      // msgKey stays null only if the constructor got a null key; then the error can be traced but
      // not audited.
      msgKey = messageKey;
      processAck();
    } catch (Exception e) {
      TRACE.catching(SIGNATURE, e);
      TRACE.errorT(SIGNATURE, "Acknowledgement handling failed for type {0}. Reason: {1}", new Object[]{ackTypeStr, e.toString()});
      if (msgKey!=null) {
        Audit.addAuditLogEntry(msgKey, AuditLogStatus.ERROR, "XI_ACK_ERROR", new Object[]{ackTypeStr, e.toString()});
      } else {
        TRACE.errorT(SIGNATURE, "Cannot report error to audit log. AuditMsgKey is null");
      }
    } finally {
      // Entries added during processAck, including errors, are flushed whether or not it threw.
      if (msgKey!=null) {
        Audit.flushAuditLogEntries(msgKey);
      }
    }

    TRACE.exiting(SIGNATURE);
  }


  /**
   *  Creates and sends the ack as previously initialized in the various initForXXXX methods.
   *  If an ack was created and sent it will be returned to caller
   *  @return the ack message, or null
   */
  public XIMessage processAck() throws MessagingException {
    final String SIGNATURE = "processAck()";
    TRACE.entering(SIGNATURE);
    String ackTypeStr = (this.ackType==null)?"AckNotSupported":this.ackType.toString();
    MessageKey msgKey = null;
    XIMessage ackMessage  = null;

    // Each call works on a fresh Services object rather than the shared one.
    Services services = this.services.createNewServicesObject();

    XIMessage xiMessage = (XIMessage) services.retrieve(this.messageKey);
    if (xiMessage == null) {
      String errorTxt = "Could not retrieve message to ack: " + this.messageKey;
      TRACE.errorT(SIGNATURE, errorTxt);
      // Nothing was sent and nothing audited, because the message key could not be resolved.
      throw new MessagingException(errorTxt);
    }
    msgKey = xiMessage.getMessageKey();
    TRACE.debugT(SIGNATURE, "Acknowledgement creation triggered for type: {0}", new Object[]{ackTypeStr});
    // The trigger is audited only when the sender requested this ack type. For a nack (null type),
    // any requested ack counts.
    if (this.ackType == AckType.APPLICATION && xiMessage.isAckRequested(AckType.APPLICATION) ||
        this.ackType == AckType.APPLICATION_ERROR && xiMessage.isAckRequested(AckType.APPLICATION_ERROR) ||
        this.ackType == AckType.SYSTEM && xiMessage.isAckRequested(AckType.SYSTEM) ||
        this.ackType == AckType.SYSTEM_ERROR && xiMessage.isAckRequested(AckType.SYSTEM_ERROR) ||
        this.ackType == null && xiMessage.isAckRequested()) {
      Audit.addAuditLogEntry(msgKey, AuditLogStatus.SUCCESS, "XI_TRIGGER_ACK", new Object[]{ackTypeStr});
    }

    // acknowledgements are not possible for synchronous messages
    if (xiMessage.getProcessingMode() == ProcessingMode.SYNCHRONOUS) {
      String error = "Acknowledgement not possible for synchronous message.";
      TRACE.errorT(SIGNATURE, error);
      throw new MessagingException(error);
    }

    // An ack is never acknowledged, so ack loops cannot start.
    if (xiMessage.isAck()) {
      String error = "Acknowledgement not possible for ack message";
      TRACE.errorT(SIGNATURE, error);
      throw new MessagingException(error);
    }

    // Set only after services.send returns, so a failed send never produces the XI_ACK_SUCCESS
    // entry.
    boolean ackSent = false;  // flag indicates if an ack was sent
    try {
      if (ackType == AckType.APPLICATION) {
        if (!xiMessage.isAckRequested(AckType.APPLICATION)) {
          TRACE.debugT(SIGNATURE, "ApplicationAck was not requested.");
        } else {
          ackMessage = createAckMessage(ackType, services, messageKey, xiMessage, null);
          services.send(ackMessage);
          // No-op unless messageKey is a Map. In that case the system ack for the sent ack is
          // stored in it for the caller.
          createAndReturnSysAck(ackMessage, null); //message key might be a map. then we want to return the system ack message
          ackSent = true;
        }
      } else if (ackType == AckType.APPLICATION_ERROR) {
        if (!xiMessage.isAckRequested(AckType.APPLICATION_ERROR)) {
          TRACE.debugT(SIGNATURE, "ApplicationErrorAck was not requested.");
        } else {
          ackMessage = createAckMessage(ackType, services, messageKey, xiMessage, exception);
          services.send(ackMessage);
          createAndReturnSysAck(ackMessage, null); //message key might be a map. then we want to return the system ack message
          ackSent = true;
        }
      } else if (ackType == AckType.SYSTEM) {
        if (!xiMessage.isAckRequested(AckType.SYSTEM)) {
          TRACE.debugT(SIGNATURE, "SystemAck was not requested.");
        } else {
          ackMessage = createAckMessage(ackType, services, messageKey, xiMessage, null);
          services.send(ackMessage);
          createAndReturnSysAck(ackMessage, null); //message key might be a map. then we want to return the system ack message
          ackSent = true;
        }
      } else if (ackType == AckType.SYSTEM_ERROR) {
        if (!xiMessage.isAckRequested(AckType.SYSTEM_ERROR)) {
          TRACE.debugT(SIGNATURE, "SystemErrorAck was not requested.");
        } else {
          ackMessage = createAckMessage(ackType, services, messageKey, xiMessage, exception);
          services.send(ackMessage);
          createAndReturnSysAck(ackMessage, null); //message key might be a map. then we want to return the system ack message
          ackSent = true;
        }
      } else if (ackType == null) { // null for ackNotSupported
        if (!xiMessage.isAckRequested()) {
          TRACE.debugT(SIGNATURE, "No ack was not requested. Ignoring ackNotSupported message trigger.");
        } else {
          if (this.acksNotSupported == null) {
            TRACE.debugT(SIGNATURE, "The acksNotSupported String array was null.");
            // An empty array replaces null, so createNotSupportedAck never receives null.
            this.acksNotSupported = new AckType[0];
          }
          // The hop list is read from the original message before the nack is built, then copied
          // onto it.
          XMBHopListHeader hoplist = xiMessage.getUpdatedHopList();
          ackMessage = ackHandler.createNotSupportedAck(xiMessage, acksNotSupported);
          // A null nack means nothing is sent, ackSent stays false, and null is returned.
          if (ackMessage != null) {
            ackMessage.setHopList(hoplist);
            ackMessage.performIRD(services, null);
            if (messageKey instanceof Map) {
              augumentMessage(ackMessage, (Map)messageKey);
            }
            services.send(ackMessage);
            ackSent = true;
          }
        }
      } else {
        TRACE.errorT(SIGNATURE, "Unsupported ackType: {0}", new Object[]{ackType});
      }
    } catch (MessagingException me) {
      TRACE.catching(SIGNATURE, me);
      TRACE.errorT(SIGNATURE, "Acknowledgement processing failed for {0} due to {1}", new Object[]{messageKey, me});
      createAndReturnSysAck(ackMessage, me); //messagekey might be a map. then we want to return the system ack message
      Audit.addAuditLogEntry(messageKey, AuditLogStatus.ERROR, "XI_ACK_ERROR", new Object[]{ackTypeStr, me});
    }

    if (ackSent) {
      TRACE.debugT(SIGNATURE, "Acknowledgement successfully sent for type: {0}", new Object[]{ackTypeStr});
      Audit.addAuditLogEntry(messageKey, AuditLogStatus.SUCCESS, "XI_ACK_SUCCESS", new Object[]{ackTypeStr});
    }
    // May be non-null even when sending failed, so check the audit log, not the return value, for
    // success.
    return ackMessage;
  }



  /**
   * Only acts when messageKey is a Map and an ack exists. Any non-messaging exception is wrapped
   * before the system ack is built with it.
   */
  private void createAndReturnSysAck(XIMessage ackMessage, Exception exception)
    throws MessagingException {
    if (messageKey instanceof Map) {
      MessagingException msgExc = null;
      if (exception != null) {
        if (exception instanceof MessagingException) {
          msgExc = (MessagingException) exception;
        } else {
          msgExc = new MessagingException(exception);
        }
      }
      if (ackMessage != null) {
        XIMessage sysAck = ackHandler.createSystemAck(ackMessage, msgExc);
        ((Map)messageKey).put("systemAckForApplicationAck", sysAck);
      }
    }
  }



  /**
   * ackType must be one of APPLICATION, APPLICATION_ERROR, SYSTEM or SYSTEM_ERROR. No other value
   * produces an ack message.
   */
  private XIMessage createAckMessage(AckType ackType, Services services, MessageKey refToMessageKey, XIMessage xiMessage, MessagingException exception) throws MessagingException {
    final String SIGNATURE = "createAckMessage(AckType, Services, MessageKey, XIMessage, MessagingException)";
    TRACE.entering(SIGNATURE, new Object[]{ackType, refToMessageKey, xiMessage.getMessageKey()});
    // The hop list is taken before the ack is created and set on it afterwards.
    XMBHopListHeader hoplist = xiMessage.getUpdatedHopList();
    XIMessage ackMessage = null;
    if (AckType.APPLICATION == ackType || AckType.APPLICATION_ERROR == ackType) {
       ackMessage = ackHandler.createAppAck(xiMessage, exception);
    } else if (AckType.SYSTEM == ackType || AckType.SYSTEM_ERROR == ackType) {
       ackMessage = ackHandler.createSystemAck(xiMessage, exception);
    }
    ackMessage.setHopList(hoplist);

    if (refToMessageKey instanceof Map) {
      Map map = (Map)refToMessageKey;

      // If the session map supplies "applicationAckMessage", it replaces the underlying message of
      // the generated ack.
      com.sap.aii.af.sdk.xi.mo.Message message = (com.sap.aii.af.sdk.xi.mo.Message)map.get("applicationAckMessage");

      if (message != null) {
        ackMessage.getMessageContext().setMessage(message);

        // set the delivery semantics to EO if the old delivery semantics is EOIO.
        DeliverySemantics deliverySemnatics = xiMessage.getDeliverySemantics();

        // EOIO is downgraded to EO only when the original has the ICO feature and XIAdapter
        // enables it. Otherwise the ack keeps its delivery semantics.
        if (DeliverySemantics.ExactlyOnceInOrder.equals(deliverySemnatics)) {
        	// set the ACK delivery semantics based on the current message's DS
        	boolean isLoopBack = false;

        	MessageProcessingFeatures mpf = xiMessage.getMessageProcessingFeatures();

        	if (mpf != null) {
        		isLoopBack = mpf.isFeatureSet(MessageProcessingFeature.ICO);
        	}

        	boolean processEOIOAsEO = XIAdapter.processEOIOAcksAsEOSet();

        	if(isLoopBack && processEOIOAsEO) {
        		ackMessage.setDeliverySemantics(DeliverySemantics.ExactlyOnce);

                // update queueID with null

        		XMBMessageOperator.setQueueId(ackMessage.getMessageContext().getMessage(), null);
        		TRACE.infoT(SIGNATURE,"Setting delivery semantics as: " + DeliverySemantics.ExactlyOnce);
        	}
        }
      }


      //get the messageId and set it to the XMBMessage
      IGUID messageId = (IGUID)map.get("messageID");
      if (messageId != null) {
        XMBMessageOperator.setMessageId(ackMessage.getMessageContext().getMessage(), messageId);

        TRACE.infoT(SIGNATURE,"Setting messageID as: " + messageId);
      }
    }

    // Receiver determination runs after the map overrides, and before payloads and category are
    // copied in.
    ackMessage.performIRD(services, null);
    if (messageKey instanceof Map) {
      augumentMessage(ackMessage, (Map)messageKey);
    }

    // set a valid payload to the created ack message
    ackMessage.setXMBMessage(ackMessage.getXMBMessage());

    // remove content type and length headers from the ack message
    ackMessage.getMessageProperties().headers.setHeader("Content-Type", null);
    ackMessage.getMessageProperties().headers.setHeader("Content-Length", null);
    ackMessage.getMessageContext().removeAttribute("Content-Type", 1);
    ackMessage.getMessageContext().removeAttribute("Content-Length", 1);

    ackMessage.getTransportHeaders();


    return TRACE.exiting(SIGNATURE, ackMessage);
  }


  /**
   * take the session map and flatten its contents to the ack message
   */
  private void augumentMessage(com.sap.engine.interfaces.messaging.api.Message message, Map map)
    throws MessagingException {

    final String SIGNATURE ="augumentMessage(Message, Map)";
    TRACE.entering(SIGNATURE);
    try {
      Payload[] payloads = (Payload[])map.get("payloads");
      if (payloads != null && payloads.length > 0) {
        TRACE.debugT(SIGNATURE, "Adding an application payload");
        message.setMainPayload(payloads[0]);
        for (int i = 1; i < payloads.length; i++) {
          TRACE.debugT(SIGNATURE, "Adding an application attachment");
          message.addAttachment(payloads[i]);
        }
      }
      String ackCategory = (String)map.get("ackCategory");
      // The ackCategory value must match an AckCategory constant name. Otherwise valueOf fails and
      // the failure is rethrown as MessagingException.
      if (ackCategory != null && message instanceof XIMessage) {
        TRACE.debugT(SIGNATURE, "Setting category");
        XMBMessageOperator.setAckCategory((Message)((XIMessage)message).getXMBMessage(), AckCategory.valueOf(ackCategory));
      }
    } catch(Exception e) {
      // MessagingException passes through unchanged. Any other exception, including a bad cast of
      // a map value, is wrapped.
      if (e instanceof MessagingException) {
        throw (MessagingException)e;
      } else {
        throw new MessagingException("Failed to fatten message", e);
      }
    }
    TRACE.exiting(SIGNATURE);
  }

}
