/*
 * Holds one monitor row for an EOIO message: its key, status and context, plus an optional node id
 * and held-message count. The sequence number and serialization context value are not stored but
 * read through the context on each call.
 */
package com.sap.engine.messaging.impl.core.store;

import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessageStatus;
import com.sap.engine.messaging.impl.util.Trace;

/**
 * Read-only triple of message key, status and EOIO context. Values are set only in the constructor
 * and stored by reference, nulls included.
 */
public class EOIOMonitorEntry implements com.sap.engine.interfaces.messaging.api.systemstatus.EOIOMonitorEntry
{
  public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/store/EOIOMonitorEntry.java#1 $";

  private static final Trace TRACE = new Trace(VERSION_ID);

  private MessageKey messageKey = null;
  private MessageStatus messageStatus = null;
  private EOIOContext eoioContext = null;
  /**
   * Stays 0 when the three-argument constructor is used.
   */
  private int nodeId = 0;
  /**
   * Stays 0 unless package code sets it. getMonitorEntriesForHeldMessages fills it from a COUNT of
   * HOLDING rows for the held entry only, so predecessor entries report 0.
   */
  private int numberOfHeldMessages = 0;

  public EOIOMonitorEntry(MessageKey messageKey, MessageStatus messageStatus, EOIOContext eoioContext)
  {
    this.messageKey = messageKey;
    this.messageStatus = messageStatus;
    this.eoioContext = eoioContext;
  }

  public EOIOMonitorEntry(MessageKey messageKey, MessageStatus messageStatus, EOIOContext eoioContext, int nodeId)
  {
    this(messageKey, messageStatus, eoioContext);
    this.nodeId = nodeId;
  }

  public int getNodeId()
  {
    return nodeId;
  }

  public int getNumberOfHeldMessages()
  {
    return numberOfHeldMessages;
  }

  void setNumberOfHeldMessages(int numberOfHeldMessages)
  {
    this.numberOfHeldMessages = numberOfHeldMessages;
  }

  public MessageKey getMessageKey()
  {
    return messageKey;
  }

  public MessageStatus getMessageStatus()
  {
    return messageStatus;
  }

  public EOIOContext getEOIOContext()
  {
    return eoioContext;
  }

  /**
   * Both context-derived getters dereference eoioContext, so an entry built with a null context
   * throws NullPointerException here.
   */
  public int getSequenceNumber()
  {
    return eoioContext.getSequenceNumber();
  }

  public String getSerializationContextValue()
  {
    return eoioContext.getSerializatonContext().getContextValue();
  }
}
