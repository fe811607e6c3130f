package com.sap.aii.ib.core.util;

import com.sap.aii.ib.core.login.SessionInformation;
import com.sap.aii.utilxi.misc.api.GUIDFactory;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.guid.IGUID;

import java.io.Serializable;
import java.util.Date;

/**
 * A system message, either distributed system wide or specific to a session.
 * SystemMessage has an equals and hashCode method based on its unique id in
 * order to guarantee the uniqueness of the message.
 */
public class SystemMessage implements Serializable {

  private static final long serialVersionUID = 42L;

  /**
   * Transient has no effect on static fields; these are type codes for systemMessageType.
   */
  public transient final static int SYSTEM_WIDE_DISTRIBUTED = 0;
  public transient final static int SESSION_SPECIFIC = 1;
  public static final int POLLING_INTERVAL = 2 * 60; // 2 min, expressed in seconds

  /**
   * Unique id of the system message. A system message must have a uique id
   * in order to decide when two SystemMessage are equal.
   */
  private IGUID msgID;

  private Message msg;

  /**
   * The author of the message
   */
  private String user;

  private Date creationDate;
  private Date expirationDate;

  private int systemMessageType;

  /**
   * The session id of the creator of the system message.
   */
  private String creatorSessionID;

  /**
   * Builds a bare message meant for lookup by id: the dates stay null, so getCreationDate and
   * getExpirationDate throw on it, and the type is -1.
   */
  public SystemMessage(IGUID theMsgID) {
    msgID = theMsgID;
    msg = null;
    user = "";
    creationDate = null;
    expirationDate = null;
    systemMessageType = -1;
    creatorSessionID = "";
  }

  public
  SystemMessage(Message message, String sessionOwner, String sessionID) {
    super();
    msgID = GUIDFactory.getInstance().createGUID();
    msg = message;
    user = sessionOwner;
    creationDate = new Date();
    // Session messages expire 10 minutes after creation, e.g. created at t ms gives t + 600000 ms;
    // the creation date must be set first because the calculation reads it.
    expirationDate = calculateExpirationDate(10 * 60); // 10 Min
    systemMessageType = SESSION_SPECIFIC;
    creatorSessionID = sessionID;
  }

  private Date calculateExpirationDate(int timeInSeconds) {
    long creationTime = creationDate.getTime();
    // Seconds times 1000 is int arithmetic and overflows above about 2147483 seconds, before the
    // widening to long.
    long expirationTime = creationTime + (timeInSeconds * 1000);
    return new Date(expirationTime);
  }

  public SystemMessage(Message message, Date expiration, String sessionId) {
    super();
    msgID = GUIDFactory.getInstance().createGUID();
    msg = message;
    user = SessionInformation.getInstance().getUserName();
    creationDate = new Date();
    // The caller's Date is copied so later changes to it cannot move the expiration; a null
    // expiration throws here.
    expirationDate = new Date(expiration.getTime());
    systemMessageType = SYSTEM_WIDE_DISTRIBUTED;
    creatorSessionID = sessionId;
  }

  public Date getCreationDate() {
    // Returns copies so callers cannot change the stored dates.
    return new Date(creationDate.getTime());
  }

  public Date getExpirationDate() {
    return new Date(expirationDate.getTime());
  }

  public Message getMsg() {
    return msg;
  }

  public IGUID getMsgID() {
    return msgID;
  }

  public int getSystemMessageType() {
    return systemMessageType;
  }

  public String getUser() {
    return user;
  }

  public String getCreatorSessionID() {
    return creatorSessionID;
  }

  public int hashCode() {
    return msgID.hashCode();
  }

  /**
   * Equality and hash depend only on the message id, so two messages with the same id are equal
   * whatever their content.
   */
  public boolean equals(Object anotherObj) {
    if (anotherObj instanceof SystemMessage) {
      SystemMessage anotherMsg = (SystemMessage) anotherObj;
      if (anotherMsg.msgID.equals(msgID))
        return true;
    }
    return false;
  }

}
