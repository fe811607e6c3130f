/*
 * Describes one message held by the queue manager: its message key, the receiver data with a
 * cached string form, and a flag marking administrative actions. Identity rests on the message key
 * alone, so equals and hashCode treat two entries with the same key as one entry, whatever their
 * receiver or admin flag.
 */
package com.sap.engine.messaging.impl.core.queue;

import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.messaging.impl.util.Trace;

/**
 * This class holds the queue entry information describing the message in the
 * queue manager.
 * 
 */
public class QueueEntry {
  public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/queue/QueueEntry.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);

  private MessageKey msgKey = null;
  private boolean adminAction = false;
  private String receiverDataStr = null;
  private ReceiverData receiverData = null;

  public QueueEntry(MessageKey msgKey, ReceiverData recvData) {
    this(msgKey, recvData, false);
  }

  public QueueEntry(MessageKey msgKey, ReceiverData recvData, boolean adminAction) {
    this.msgKey = msgKey;
    this.receiverData = recvData;
    // The receiver string is captured once at construction; a null receiver gives an empty string
    // instead of a null.
    this.receiverDataStr = (recvData != null) ? recvData.getReceiverDataString() : "";
    this.adminAction = adminAction;
  }

  /**
   * Key-only entry: no receiver data, adminAction false, and therefore an empty receiver string.
   */
  protected QueueEntry(MessageKey msgK) {
    this(msgK, null, false);
  }

  public String getReceiverDataString() {
    return this.receiverDataStr;
  }

  public ReceiverData getReceiverData() {
    return this.receiverData;
  }

  /**
   * Two entries are equal if their message keys are equal (or both null).
   */
  public boolean equals(Object obj) {
    final String SIGNATURE = "equals(Object)";
    TRACE.entering(SIGNATURE, new Object[] { obj });

    boolean equal = false;
    if (obj == this) {
      equal = true;
    } else if (!(obj instanceof QueueEntry)) {
      equal = false;
    } else {
      MessageKey objMsgKey = ((QueueEntry) obj).getMsgKey();
      // Two null keys count as equal, matching hashCode's 0 for a null key; a null key never
      // equals a non-null one.
      if (objMsgKey == null && this.msgKey == null) {
        equal = true;
      } else if ((objMsgKey == null) || (this.msgKey == null)) {
        equal = false;
      } else {
        equal = this.msgKey.equals(objMsgKey);
      }
    }

    TRACE.exiting(SIGNATURE, new Boolean(equal));
    return equal;
  }

  public int hashCode() {
    // Hashes the key alone, consistent with equals, so entries that differ only in receiver data
    // or admin flag collide and compare equal.
    int hashCode = (this.msgKey != null) ? this.msgKey.hashCode() : 0;
    return (hashCode);
  }

  public boolean isAdminAction() {
    return adminAction;
  }

  public MessageKey getMsgKey() {
    return msgKey;
  }
}
