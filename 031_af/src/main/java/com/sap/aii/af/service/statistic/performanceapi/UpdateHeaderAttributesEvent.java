/*
 * Copies the header data of one message out of a StatusCollectorData when it is built, and later
 * writes those copies into the performance collector data that PerformanceMonitorManager holds for
 * the same key. The constructor keeps names, strings, numbers and the receiver Action reference,
 * so execute() no longer needs the StatusCollectorData. A null StatusCollectorData marks the event
 * as empty through transDeliveryTime = -1, and execute() then does nothing. If no collector data
 * exists for the key, execute() only logs a warning.
 */
package com.sap.aii.af.service.statistic.performanceapi;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.statistic.IPerformanceCollectorData;
import com.sap.aii.af.service.statistic.PerformanceMonitorManager;
import com.sap.aii.af.service.statistic.ProfileRuntime;
import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessagePropertyKey;
import com.sap.engine.interfaces.messaging.api.systemstatus.StatusCollectorData;

import java.sql.Timestamp;

public class UpdateHeaderAttributesEvent implements PerformanceAPIEvent {
  static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/performanceapi/UpdateHeaderAttributesEvent.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);

  private MessageKey messageKey;
  private String refToMessageID;
  private boolean isSyncResp;

  /**
   * Names copied from the collector's action, parties and services; each is null when the matching
   * part is missing.
   */
  private String actionName;
  private String actionType;
  private String senderParty;
  private String senderService;
  private String receiverParty;
  private String receiverService;
  private String deliverySemantics;
  /**
   * Stays -1 only together with transDeliveryTime, when no collector data was given.
   */
  private long   sentReceiveTime   = -1;
  /**
   * Doubles as the empty marker: -1 means no collector data, and any other value is the creation
   * time of the event in milliseconds.
   */
  private long   transDeliveryTime = -1;
  private boolean isLoopback;
  /**
   * Sender agreement GUID from the message properties; a non-null value forces the loopback flag
   * on in execute().
   */
  private String allInOneId;
  private String scenarioIdentifier;
  private Action receiverAction;
  private int    payloadSize;
  private boolean isTestMessage;

  public UpdateHeaderAttributesEvent( MessageKey messageKey,
                                      StatusCollectorData statusCollectorData,
                                      String refToMessageID,
                                      boolean isSyncResp) {
    String SIGNATURE = "UpdateHeaderAttributesEvent(MessageKey, StatusCollectorData, String, boolean)";

    this.messageKey   = messageKey;
    this.refToMessageID = refToMessageID;
    this.isSyncResp = isSyncResp;

    if(statusCollectorData == null){
      TRACE.debugT(SIGNATURE, "StatusCollectorData is null.");
      transDeliveryTime = -1;
      return;
    }

    // Each nested object is null-checked before its name is read, so a missing action, party or
    // service leaves null instead of throwing.
    actionName = statusCollectorData.getAction() != null ? statusCollectorData.getAction().getName() : null;
    actionType = statusCollectorData.getAction() != null ? statusCollectorData.getAction().getType() : null;
    senderParty = statusCollectorData.getSenderParty() != null ? statusCollectorData.getSenderParty().getName() : null;
    senderService = statusCollectorData.getSenderService() != null ? statusCollectorData.getSenderService().getName() : null;
    receiverParty = statusCollectorData.getReceiverParty() != null ? statusCollectorData.getReceiverParty().getName() : null;
    receiverService = statusCollectorData.getReceiverService() != null ? statusCollectorData.getReceiverService().getName() : null;
    deliverySemantics = statusCollectorData.getDeliverySemantics() != null ? statusCollectorData.getDeliverySemantics().toString() : null;

    isLoopback = statusCollectorData.isLoopback();
    allInOneId = null;
    if(statusCollectorData.getMessageProperties() != null){
      // Looked up as the message property senderAgreementGUID, and stays null when the message has
      // no properties.
      allInOneId = statusCollectorData.getMessageProperties().get(new MessagePropertyKey("senderAgreementGUID", "http://sap.com/xi/XI/Message/30/general"));
    }
    scenarioIdentifier = statusCollectorData.getScenarioIdentifier();
    receiverAction = statusCollectorData.getReceiverAction();

    payloadSize = statusCollectorData.getPayloadSize();

    sentReceiveTime = statusCollectorData.getSentRecvTime();

    // The delivery timestamp is the moment this event is built on the caller's thread, not the
    // moment execute() runs.
    transDeliveryTime = System.currentTimeMillis();
    isTestMessage = ProfileRuntime.isTestMessage(statusCollectorData);
  }

  public String getEventName() {
    return "UpdateHeaderAttributesEvent";
  }

  public String getMessageKey() {
    return messageKey.toString();
  }

  public void execute() throws Exception {
    String SIGNATURE = "execute()";
    TRACE.entering(SIGNATURE);

    // Empty event from a null StatusCollectorData, so there is nothing to report.
    if(transDeliveryTime == -1){
       return;
    }

    PerformanceMonitorManager performanceMonitorManager =
      PerformanceMonitorManager.getInstance();

    IPerformanceCollectorData iPerformanceCollectorData =
      performanceMonitorManager.getPerformanceCollectorData(messageKey);

    // Header data can only be attached when PerformanceMonitorManager already holds collector data
    // for this key; otherwise the update is dropped with a warning.
    if (iPerformanceCollectorData == null) {
      TRACE.warningT(SIGNATURE,
                     "Performance measurement has not been started " +
                     "for message "+ messageKey + ".");
      } else {
        TRACE.debugT(SIGNATURE,
                     "Reporting performance measurement data for message "+
                     messageKey + ".");
        iPerformanceCollectorData.setActionName(actionName);
        iPerformanceCollectorData.setActionType(actionType);
        iPerformanceCollectorData.setFromPartyName(senderParty);
        iPerformanceCollectorData.setFromServiceName(senderService);
        iPerformanceCollectorData.setToPartyName(receiverParty);
        iPerformanceCollectorData.setToServiceName(receiverService);
        iPerformanceCollectorData.setDeliverySemantics(deliverySemantics);
        // The millisecond values are wrapped in Timestamp objects, and sentReceiveTime is used as
        // the collector reported it.
        iPerformanceCollectorData.setSentReceiveTimestamp(new Timestamp(sentReceiveTime));
        iPerformanceCollectorData.setTransDeliveryTimestamp(new Timestamp(transDeliveryTime));
        iPerformanceCollectorData.setRefToMessageID(refToMessageID);
        iPerformanceCollectorData.setSyncResponse(isSyncResp);
        iPerformanceCollectorData.setIsLoopback(isLoopback);
        iPerformanceCollectorData.setTestMessage(isTestMessage);

        // An all-in-one object ID or a scenario identifier overrides the copied loopback flag. For
        // example, isLoopback false together with a scenario identifier still records loopback as
        // true.
        if (allInOneId != null) {
          iPerformanceCollectorData.setIsLoopback(true);
          iPerformanceCollectorData.setAllInOneObjectID(allInOneId);
        }
        if (scenarioIdentifier != null) {
          iPerformanceCollectorData.setIsLoopback(true);
          iPerformanceCollectorData.setIcoScenarioIdentifier(scenarioIdentifier);
        }
        // Receiver action name and type are set only when a receiver action exists; otherwise the
        // collector keeps whatever values it already had.
        if(receiverAction != null){
          iPerformanceCollectorData.setReceiverActionName(receiverAction.getName());
          iPerformanceCollectorData.setReceiverActionType(receiverAction.getType());
        }
        // The message size is the payload size read at construction.
        iPerformanceCollectorData.setMessageSize(payloadSize);
    }

    TRACE.exiting(SIGNATURE);
  }

  @Override
  public String toString() {
    return getEventName() + ": " + messageKey;
  }
}
