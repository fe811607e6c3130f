package com.sap.engine.interfaces.messaging.api;

import com.sap.engine.interfaces.messaging.api.exception.*;
import com.sap.engine.interfaces.messaging.api.listener.*;

import com.sap.engine.messaging.impl.util.Trace;

import java.io.Serializable;

/**
 * Represents a key for a message, defined as the combination of the
 * message ID and the message direction.
 */
public class MessageKey implements Serializable {
  public static final String VERSION_ID =
    "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/api/MessageKey.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);
  /**
   * A value of -1 marks the hash as not yet computed. The fields are never reassigned after
   * construction, so caching it is consistent.
   */
  private int hashCode = -1;
  private String         messageId;
  private MessageDirection direction;

  /**
   * Constructor.
   * @param   messageId    Message ID
   * @param   direction    Message direction
   */
  public MessageKey(String messageId, MessageDirection direction) {
    final String SIGNATURE = "MessageKey(String, MessageDirection)";
    TRACE.entering(SIGNATURE, new Object[] {messageId, direction});
    this.messageId = messageId;
    this.direction = direction;
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Get the message Id.
   * @return   The message ID.
   */
  public String getMessageId(){
    final String SIGNATURE = "getMessageId()";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE, messageId);
    return messageId;
  }

  /**
   * Get the message direction.
   * @return   The message Direction
   */
  public MessageDirection getDirection(){
    final String SIGNATURE = "getDirection()";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE, direction);
    return direction;
  }

  /**
   * String representation for debug purpose.
   * @return   The string representing the message key
   */
  public String toString(){
    // This throws NullPointerException when direction is null. A null messageId prints as the word
    // null.
    String str = new StringBuffer()
                     .append(messageId)
                     .append("(")
                     .append(direction.toString())
                     .append(")")
                     .toString();
    return str;
  }

  //----------------------------
  // Return true if the message IDs and the directions are equal.
  //----------------------------
  public boolean equals(Object obj) {
    final String SIGNATURE = "equals(Object)";
    TRACE.entering(SIGNATURE, new Object[]{obj});
    boolean equal;
    if (obj == this) {
      equal = true;
    } else if (!(obj instanceof MessageKey)) {
      equal = false;
    } else {
      MessageKey md = (MessageKey)obj;
      // This throws NullPointerException when this key's messageId or direction is null, although
      // hashCode accepts nulls.
      equal = (messageId.equals(md.getMessageId()) &&
               direction.equals(md.getDirection()));
				      
    }
    TRACE.exiting(SIGNATURE, equal ? Boolean.TRUE : Boolean.FALSE);    
    return equal;
  }

  //---------------------------------------
  // hash code of message id and message direction
  //
  // If two objects are equal they must have the same
  // hashcode.
  //---------------------------------------
  public int hashCode() {
    if (hashCode == -1) {
      int h1 = (messageId != null ? messageId.hashCode() : 0);
      int h2 = (direction != null ? direction.hashCode() : 0);
      // XOR combines the two parts, and a null part counts as 0. For example, a null messageId
      // with a null direction hashes to 0.
      hashCode = h1 ^ h2;
    }
    return hashCode;
  }

  /**
   * The message key of its string form "messageId(direction)" (see toString).
   */
  public static MessageKey getMessageKeyFromMessageKeyString(String keyString) {
    int open = keyString.lastIndexOf('(');
    if (open < 0 || !keyString.endsWith(")")) {
      throw new IllegalArgumentException("Not a message key: " + keyString);
    }
    return new MessageKey(keyString.substring(0, open),
        MessageDirection.valueOf(keyString.substring(open + 1, keyString.length() - 1)));
  }
}
