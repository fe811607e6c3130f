/*
 * Carries the routing and state data of one stored message for an admin action, including its key,
 * delivery semantics, sender and receiver, action and two time values. Every field is set once in
 * the constructor, and there are no setters, so an instance stays as built. Two methods derive
 * values instead of returning a field. isAsyncMessage reads the delivery semantics, and
 * getReceiverData bundles the receiver party, service and action into a ReceiverData.
 */
package com.sap.engine.messaging.impl.core.store;

import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessageStatus;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.messaging.impl.core.MessageType;
import com.sap.engine.messaging.impl.core.queue.ReceiverData;

public class AdminActionInfo
{
  private MessageKey msgKey;
  private String protocol;
  private String connectionName;
  private MessageType messageType;
  private MessageStatus messageStatus;
  private DeliverySemantics deliverySemantics;
  private int seqNbr;
  private Party senderParty;
  private Party receiverParty;
  private Service senderService;
  private Service receiverService;
  private Action action;
  private long tranDelvTime;
  private long sentRecvTime;

  /**
   * Stores each argument as given. Nothing is checked for null, so any field may be null and
   * callers of the getters must allow for that.
   */
  public AdminActionInfo(MessageKey msgKey, String protocol, String connectionName, MessageType messageType,
                         MessageStatus messageStatus, DeliverySemantics deliverySemantics, int seqNbr,
                         Party senderParty, Party receiverParty, Service senderService, Service receiverService, Action action,
                         long tranDelvTime, long sentRecvTime)
  {
    this.msgKey = msgKey;
    this.protocol = protocol;
    this.connectionName = connectionName;
    this.messageType = messageType;
    this.messageStatus = messageStatus;
    this.deliverySemantics = deliverySemantics;
    this.seqNbr = seqNbr;
    this.senderParty = senderParty;
    this.receiverParty = receiverParty;
    this.senderService = senderService;
    this.receiverService = receiverService;
    this.action = action;
    this.tranDelvTime = tranDelvTime;
    this.sentRecvTime = sentRecvTime;
  }

  public MessageKey getMessageKey()
  {
    return msgKey;
  }

  public String getProtocol()
  {
    return protocol;
  }

  public String getConnectionName()
  {
    return connectionName;
  }

  public MessageType getMessageType()
  {
    return messageType;
  }

  public MessageStatus getMessageStatus()
  {
    return messageStatus;
  }

  public DeliverySemantics getDeliverySemantics()
  {
    return deliverySemantics;
  }

  public int getSequenceNumber()
  {
    return seqNbr;
  }

  /**
   * Null semantics counts as not async. Any non-null value other than BestEffort counts as async.
   */
  public boolean isAsyncMessage()
  {
    return ((deliverySemantics != null) && deliverySemantics != DeliverySemantics.BestEffort);
  }

  public Party getSenderParty()
  {
    return senderParty;
  }

  public Party getReceiverParty()
  {
    return receiverParty;
  }

  public Service getSenderService()
  {
    return senderService;
  }

  public Service getReceiverService()
  {
    return receiverService;
  }

  public Action getAction()
  {
    return action;
  }

  public long getTransDelvTime()
  {
    return tranDelvTime;
  }

  public long getSentRecvTime()
  {
    return sentRecvTime;
  }

  /**
   * Builds a new ReceiverData on each call from the receiver party, receiver service and action,
   * so callers never share one instance.
   */
  public ReceiverData getReceiverData()
  {
    return new ReceiverData(receiverParty, receiverService, action);
  }
}
