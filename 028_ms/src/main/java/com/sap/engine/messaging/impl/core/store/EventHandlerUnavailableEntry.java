/*
 * Bundles a message key, message type, connection name and receiver data into one object. The
 * constructor fills it in one call and four getters read it back. The only state shared between
 * instances is the static trace.
 */
package com.sap.engine.messaging.impl.core.store;

import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.messaging.impl.core.MessageType;
import com.sap.engine.messaging.impl.core.queue.ReceiverData;
import com.sap.engine.messaging.impl.util.Trace;

/**
 * Read-only record of key, type, connection name and receiver data. All are set only in the
 * constructor, and the receiver data is stored by reference.
 */
public class EventHandlerUnavailableEntry
{
  public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/store/EventHandlerUnavailableEntry.java#1 $";
  /**
   * All instances share this trace object, built from VERSION_ID, and none of the methods here
   * write to it.
   */
  private static final Trace TRACE = new Trace(VERSION_ID);

  /**
   * The null initializers are always overwritten by the constructor, which stores each argument as
   * passed, null included.
   */
  private MessageKey messageKey = null;
  private MessageType messageType = null;
  private String connectionName = null;
  private ReceiverData recvData = null;

  public EventHandlerUnavailableEntry(MessageKey messageKey, MessageType messageType, String connectionName, ReceiverData recvData)
  {
    final String SIGNATURE = "EventHandlerUnavailableEntry(MessageKey, MessageType, String, ReceiverData)";
    this.messageKey = messageKey;
    this.messageType = messageType;
    this.connectionName = connectionName;
    this.recvData = recvData;
  }

  public String getConnectionName()
  {
    return connectionName;
  }

  public MessageKey getMessageKey()
  {
    return messageKey;
  }

  public MessageType getMessageType()
  {
    return messageType;
  }

  /**
   * Returns the very ReceiverData object given to the constructor, so every caller shares that one
   * instance, unlike AdminActionInfo, which builds a new one on each call.
   */
  public ReceiverData getReceiverData()
  {
    return recvData;
  }
}
