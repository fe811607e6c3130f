/*
 * Packs a connection name, message type and receiver data into one object passed as a unit, with
 * no setters and no checks on the arguments.
 */
package com.sap.engine.messaging.impl.core.store;

import com.sap.engine.messaging.impl.core.MessageType;
import com.sap.engine.messaging.impl.core.queue.ReceiverData;

/**
 * Read-only connection name, message type and receiver data, set once in the constructor.
 */
public class QueueInsertData
{
  private String connectionName;
  private MessageType messageType;
  private ReceiverData receiverData;

  /**
   * Null arguments are stored as given and the getters return them unchanged.
   */
  public QueueInsertData(String connectionName, MessageType messageType, ReceiverData receiverData)
  {
    this.connectionName = connectionName;
    this.messageType = messageType;
    this.receiverData = receiverData;
  }

  public String getConnectionName()
  {
    return connectionName;
  }

  public MessageType getMessageType()
  {
    return messageType;
  }

  public ReceiverData getReceiverData()
  {
    return receiverData;
  }
}
