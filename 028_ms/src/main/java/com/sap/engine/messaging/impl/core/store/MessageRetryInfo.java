/*
 * Bundles four values about one message so they can be passed around as a single object, and
 * nothing changes them after construction.
 */
package com.sap.engine.messaging.impl.core.store;

import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessageStatus;
import com.sap.engine.messaging.impl.core.MessageType;

/**
 * Read-only key, node id, type and status, all set only in the constructor.
 */
public class MessageRetryInfo
{
  private MessageKey messageKey = null;
  /**
   * nodeId starts at 0 but the constructor always replaces it, so 0 is seen only when the caller
   * passes 0.
   */
  private int nodeId = 0;
  private MessageType messageType = null;
  private MessageStatus messageStatus = null;

  public MessageRetryInfo(MessageKey messageKey, int nodeId, MessageType messageType, MessageStatus messageStatus)
  {
    this.messageKey = messageKey;
    this.nodeId = nodeId;
    this.messageType = messageType;
    this.messageStatus = messageStatus;
  }

  public MessageKey getMessageKey()
  {
    return messageKey;
  }

  public int getNodeId()
  {
    return nodeId;
  }

  public MessageType getMessageType()
  {
    return messageType;
  }

  public MessageStatus getMessageStatus()
  {
    return messageStatus;
  }
}
