/*
 * Wraps a transportable message with the queue-side delivery state: status, failure count,
 * schedule and transaction delivery times, owning node, connection name, last error category and
 * code, and raw passport bytes. One constructor builds a fresh entry that is due now on the local
 * node. The other rebuilds an entry from a queue table row and copies back into the wrapped
 * message only its sequence number. Both constructors set persistence from persistUntil being
 * positive and read the status-log flag from a system property. checkIfStillGood combines the
 * status, validUntil and persistUntil checks into a single guard that throws on the first failure.
 */
package com.sap.engine.messaging.impl.core.queue;

import com.sap.engine.interfaces.messaging.api.exception.DeliveryException;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.exception.MessageExpiredException;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessageStatus;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.messaging.impl.core.MessageType;
import com.sap.engine.messaging.impl.core.status.StatusCollector;
import com.sap.engine.messaging.impl.core.status.StatusCollectorDataImpl;
import com.sap.engine.messaging.impl.core.store.SQLHelper;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;
import com.sap.aii.af.service.util.ChunkedByteArrayOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public class QueueMessage {
  /**
   * One trace shared by every instance, keyed by VERSION_ID.
   */
  private final static Trace TRACE = new Trace(QueueMessage.VERSION_ID);
  private String connectionName;
  private boolean isAdminResend;
  private boolean isPersistent;
  private MessageStatus messageStatus;
  private MessageType messageType;
  private int nodeId;
  private Long scheduleTime; // time for schedule delivery
  private int timesFailed;
  /**
   * Boxed so it can stay null. It is set only by setTransDelivTime or by a non-null TRAN_DELV_TIME
   * column, and until then getTransDelivTime returns null.
   */
  private Long transDelivTime; // time for transaction delivery
  private TransportableMessage transportableMessage;
  // An error detail used in status data
  // to remember error category and code for the last error
  private String errorCategory;
  private String errorCode;
  /**
   * Byte form of the DSR passport, kept without deserializing its contents.
   * Populated when the message is read from the persistent queue or set
   * via setDsrPassportBytes.
   */
  private byte[]           dsrPassportBytes;
  
  // Status Data Logging will be done on the basis of this flag. If the set property "system.statusLog" is enabled
  // then only status logs will be written.
  boolean statusLog = false;

  /**
   * Creates a queue message from a transportable message.
   */
  public QueueMessage(TransportableMessage transportableMessage,
                      MessageType messageType, String connectionName) {
    final String SIGNATURE =
      "QueueMessage(TransportableMessage, MessageType, String)";
    TRACE.entering(SIGNATURE,
                   new Object[] { transportableMessage, messageType,
                                  connectionName });

    this.transportableMessage = transportableMessage;
    this.connectionName = connectionName;
    this.messageType = messageType;
    // A new entry starts as TO_BE_DELIVERED with no failures and no transaction time. It is
    // scheduled for the current millisecond, so it is due at once, and it is owned by the node
    // that created it.
    messageStatus = MessageStatus.TO_BE_DELIVERED;
    timesFailed = 0;
    transDelivTime = null;
    scheduleTime = new Long(System.currentTimeMillis());
    isAdminResend = false;
    nodeId = MessagingSystem.getNodeId();
    // Only a strictly positive persistUntil marks the entry persistent, so 0 or a negative value
    // gives a non-persistent entry.
    if (transportableMessage.getPersistUntil() > 0) {
      isPersistent = true;
    } else {
      isPersistent = false;
    }
    // An absent property defaults to "disabled". Any other value, even a different spelling or
    // case such as "Disabled", turns status logging on for this instance.
    if(!MessagingSystem.getProperty("system.statusLog","disabled").equals("disabled")) {
      statusLog = true;
    }
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Creates a queue message from a transportable message
   * and pesistent queue data (from resultset).
   */
  public QueueMessage(TransportableMessage transportableMessage, ResultSet rs)
    throws SQLException, IOException {
    final String SIGNATURE = "QueueMessage(TransportableMessage, ResultSet)";
    TRACE.entering(SIGNATURE, new Object[] { transportableMessage, rs });

    this.transportableMessage = transportableMessage;
    // The STATUS and MSG_TYPE texts are mapped back through the enums' valueOf, so the columns
    // must hold names those methods accept.
    messageStatus =
        MessageStatus.valueOf(SQLHelper.getResultString(rs, "STATUS"));
    timesFailed = rs.getInt("TIMES_FAILED");
    // A null SCHEDULE_TIME leaves scheduleTime null rather than defaulting it to the current time
    // as the other constructor does.
    Timestamp schedTimeTS = rs.getTimestamp("SCHEDULE_TIME");
    if (schedTimeTS != null) {
      scheduleTime = new Long(schedTimeTS.getTime());
    }
    Timestamp transDelvTimeTS = rs.getTimestamp("TRAN_DELV_TIME");
    if (transDelvTimeTS != null) {
      transDelivTime = new Long(transDelvTimeTS.getTime());
    }
    messageType =
        MessageType.valueOf(SQLHelper.getResultString(rs, "MSG_TYPE"));
    connectionName = SQLHelper.getResultString(rs, "CONN_NAME");
    // The sequence number is held by the wrapped message, not by this object, so getSequenceNumber
    // and setSequenceNumber also go through it.
    transportableMessage.setSequenceNumber(rs.getInt("SEQUENCE_NBR"));
    nodeId = rs.getInt("NODE");
    errorCategory = SQLHelper.getResultString(rs, "ERROR_CATEGORY");
    errorCode = SQLHelper.getResultString(rs, "ERROR_CODE");
    
    // wasNull reports on the last column read, so it must follow getBinaryStream directly. A null
    // column leaves dsrPassportBytes null.
    InputStream is = rs.getBinaryStream("DSR_PASSPORT");
    
    if(rs.wasNull()) { 
      // no passport stored for this message
      TRACE.debugT(SIGNATURE, "No DSR passport available while reading persistent queue msg from DB: {0}", new Object[] {transportableMessage.getMessageKey()});        
    }else {        
        // Copies the whole stream into a byte array and then closes both streams. An IOException
        // during the copy leaves the constructor and no instance is made.
        ChunkedByteArrayOutputStream os = new ChunkedByteArrayOutputStream();
        os.write(is);
        dsrPassportBytes = os.toByteArray();
        os.close();
        is.close();  
    }
    if (transportableMessage.getPersistUntil() > 0) {
      isPersistent = true;
    } else {
      isPersistent = false;
    }
    if(!MessagingSystem.getProperty("system.statusLog","disabled").equals("disabled")) {
      statusLog = true;
    }
   
    TRACE.exiting(SIGNATURE);
  }

  public String getConnectionName() {
    final String SIGNATURE = "getConnectionName()";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE, connectionName);
    return connectionName;
  }

  public MessageKey getMessageKey() {
    final String SIGNATURE = "getMessageKey()";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE, transportableMessage.getMessageKey());
    return transportableMessage.getMessageKey();
  }

  public MessageStatus getMessageStatus() {
    final String SIGNATURE = "getMessageStatus()";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE, messageStatus);
    return messageStatus;
  }

  public MessageType getMessageType() {
    final String SIGNATURE = "getMessageType()";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE, messageType);
    return messageType;
  }
  
  public int getNodeId(){
    final String SIGNATURE = "getNodeId()";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE, new Integer (nodeId));
    return nodeId;
  }

  public String getProfile() {
    final String SIGNATURE = "getProfile()";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE, transportableMessage.getProfile());
    return transportableMessage.getProfile();
  }

  /**
   * Package-private. The name is the connection name followed directly by the type's toString,
   * with no separator, so connection "c1" and a type printing "T" give "c1T".
   */
  String getQueueName() {
    final String SIGNATURE = "getQueueName()";
    TRACE.entering(SIGNATURE);

    String queueName = connectionName + messageType.toString();
    TRACE.exiting(SIGNATURE, queueName);
    return queueName;
  }

  /**
   * Read from the message properties on every call, so changes to those properties show up at
   * once.
   */
  public int getRetries() {
    final String SIGNATURE = "getRetries()";
    TRACE.entering(SIGNATURE);

    int retries = transportableMessage.getMessageProperties().retries;
    TRACE.exiting(SIGNATURE, new Integer(retries));
    return retries;
  }

  public long getRetryInterval() {
    final String SIGNATURE = "getRetryInterval()";
    TRACE.entering(SIGNATURE);

    long interval = transportableMessage.getMessageProperties().retryInterval;
    TRACE.exiting(SIGNATURE, new Long(interval));
    return interval;
  }

  /**
   * Unboxes the stored Long.
   */
  public long getScheduleTime() {
    final String SIGNATURE = "getScheduleTime()";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE, scheduleTime);
    return scheduleTime.longValue();
  }

  public int getSequenceNumber() {
    final String SIGNATURE = "getSequenceNumber()";
    TRACE.entering(SIGNATURE);

    TRACE.exiting(SIGNATURE,
                  new Integer(transportableMessage.getSequenceNumber()));
    return transportableMessage.getSequenceNumber();
  }

  public int getTimesFailed() {
    final String SIGNATURE = "getTimesFailed()";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE, new Integer(timesFailed));
    return timesFailed;
  }

  public Long getTransDelivTime() {
    final String SIGNATURE = "getTransDelivTime()";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE, transDelivTime);
    return transDelivTime;
  }

  public TransportableMessage getTransportableMessage() {
    return transportableMessage;
  }

  /**
   * True only for an exactly-once-in-order message whose sequence number is 0 or negative. For
   * example, EOIO with sequence 0 gives true, EOIO with sequence 5 gives false, and any other
   * delivery semantics gives false.
   */
  public boolean needsSequenceNumber() {
    final String SIGNATURE = "needsSequenceNumber()";
    TRACE.entering(SIGNATURE);
    boolean needsSequenceNumber = false;
    if (isEOIO() && transportableMessage.getSequenceNumber() <= 0) {
      needsSequenceNumber = true;
    }
    TRACE.exiting(SIGNATURE, new Boolean(needsSequenceNumber));
    return needsSequenceNumber;
  }

  public boolean isAdminResend() {
    final String SIGNATURE = "isAdminResend()";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE, new Boolean(isAdminResend));
    return isAdminResend;
  }

  /**
   * Compares by reference against the ExactlyOnceInOrder constant.
   */
  public boolean isEOIO() {
    final String SIGNATURE = "isEOIO()";
    TRACE.entering(SIGNATURE);

    boolean isEOIO = false;
    if (transportableMessage.getDeliverySemantics() ==
        DeliverySemantics.ExactlyOnceInOrder) {
      isEOIO = true;
    }
    TRACE.exiting(SIGNATURE, new Boolean(isEOIO));
    return isEOIO;
  }

  public boolean isPersistent() {
    final String SIGNATURE = "isPersistent()";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE, new Boolean(isPersistent));
    return isPersistent;
  }

  /**
   * Package-private. A persistUntil of 0 means it never expires. Otherwise it is expired once that
   * time is strictly before now, so persistUntil 1000 at now 2000 gives true.
   */
  boolean isPersistExpired() {
    final String SIGNATURE = "isPersistExpired()";
    TRACE.entering(SIGNATURE);
    boolean isExpired = false;
    if (transportableMessage.getPersistUntil() != 0 &&
        transportableMessage.getPersistUntil() < System.currentTimeMillis()) {
      isExpired = true;
    }
    TRACE.exiting(SIGNATURE, new Boolean(isExpired));
    return isExpired;
  }

  /**
   * Checks run in a fixed order: a FAILED status throws a DeliveryException with code
   * MESSAGE_INVALID, then a passed validUntil throws MessageExpiredException, then a passed
   * persistUntil throws it too. Returning normally means all three passed.
   */
  public void checkIfStillGood() throws MessagingException {
    final String SIGNATURE = "isStillGood()";
    TRACE.entering(SIGNATURE);

    if (messageStatus == MessageStatus.FAILED) {
      DeliveryException de =
        new DeliveryException(transportableMessage.getMessageKey(),
                              "Message has been failed.");
      de.setErrorCode("MESSAGE_INVALID");
      TRACE.throwing(SIGNATURE, de);
      throw de;
    }
      
    if (!isValid()){
          MessageExpiredException mee =
            new MessageExpiredException(transportableMessage.getMessageKey(),
                                        "Message is no longer valid.");
          TRACE.throwing(SIGNATURE, mee);
          throw mee;
    }
    
    if (isPersistExpired()) {
      MessageExpiredException mee =
        new MessageExpiredException(transportableMessage.getMessageKey(),
                                    "Persist until expired.");
      TRACE.throwing(SIGNATURE, mee);
      throw mee;
    }
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Check the message to see if it is still valid.
   * @return true if the validToTime has not been passed, false if it has
   */
  public boolean isValid() {
    final String SIGNATURE = "isValid()";
    TRACE.entering(SIGNATURE);
    // Because the comparison is strict, a validUntil equal to the current millisecond still counts
    // as valid. A negative value is treated like 0 and never expires.
    boolean isValid = true;
    // Maybe the validUntil is set to 0, that means it has never expired
    if (transportableMessage.getValidUntil() > 0 &&
        transportableMessage.getValidUntil() < System.currentTimeMillis()) {
      isValid = false;
    }
    TRACE.exiting(SIGNATURE, new Boolean(isValid));
    return isValid;
  }
  
  /**
   * Public form of the same test as isPersistExpired, with identical results for the same clock
   * reading.
   */
  public boolean persistExpired() {
      final String SIGNATURE = "persistExpired()";
      TRACE.entering(SIGNATURE);
      boolean persistExpired = false;
      // Maybe the persistUntil is set to 0, that means it has never expired
      if (transportableMessage.getPersistUntil() != 0 &&
          transportableMessage.getPersistUntil() < System.currentTimeMillis()) {
        persistExpired = true;
      }
      TRACE.exiting(SIGNATURE, new Boolean(persistExpired));
      return persistExpired;
    }

  public void setIsAdminResend(boolean isAdminResend) {
    final String SIGNATURE = "setIsAdminResend(boolean)";
    TRACE.entering(SIGNATURE, new Object[] { new Boolean(isAdminResend) });

    this.isAdminResend = isAdminResend;
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Any status is accepted with no transition check. Setting FAILED makes later checkIfStillGood
   * calls throw.
   */
  public void setMessageStatus(MessageStatus messageStatus) {
    final String SIGNATURE = "setMessageStatus(MessageStatus)";
    TRACE.entering(SIGNATURE, new Object[] { messageStatus });

    this.messageStatus = messageStatus;
    TRACE.exiting(SIGNATURE);
  }

  public void setScheduleTime(long scheduleTime) {
    final String SIGNATURE = "setScheduleTime(long)";
    TRACE.entering(SIGNATURE, new Object[] { new Long(scheduleTime) });

    this.scheduleTime = new Long(scheduleTime);
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Writes through to the wrapped message rather than to a field here.
   */
  public void setSequenceNumber(int sequenceNumber) {
    final String SIGNATURE = "setSequenceNumber(int)";
    TRACE.entering(SIGNATURE, new Object[] { new Integer(sequenceNumber) });

    transportableMessage.setSequenceNumber(sequenceNumber);
    TRACE.exiting(SIGNATURE);
  }

  public void setTimesFailed(int timesFailed) {
    final String SIGNATURE = "setTimesFailed(int)";
    TRACE.entering(SIGNATURE);

    this.timesFailed = timesFailed;
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Stores the time. When status logging is on, it also copies the time into the status collector
   * entry for this message key. If no entry exists for the key, only the field changes.
   */
  public void setTransDelivTime(long transDeliverTime) {
    final String SIGNATURE = "setTransDelivTime()";
    TRACE.entering(SIGNATURE, new Object[] { new Long(transDeliverTime) });
    transDelivTime = new Long(transDeliverTime);
    if(statusLog){
      StatusCollectorDataImpl data = StatusCollector.getInstance().getStatusCollectorData(getMessageKey());
      if(data != null && getTransDelivTime() != null){
        data.set_trans_delv_time(getTransDelivTime());
      }
    }
    TRACE.exiting(SIGNATURE);
  }

  
  /*
   * An error detail used in status data
   * to remember error category and code for the last error
   */ 
  public String getErrorCategory(){
    return errorCategory;
  }

  public String getErrorCode(){
    return errorCode;
  }

  /**
   * Plain setters with no status-log update, unlike setTransDelivTime.
   */
  public void setErrorCategory(String category){
    errorCategory = category;
  }

  public void setErrorCode(String code){
    errorCode = code;
  }

  /**
   * @return Returns the dsrPassportBytes.
   */
  public byte[] getDsrPassportBytes() {
    // Returns the stored array reference itself, so changes a caller makes to the array are seen
    // by this entry.
    return dsrPassportBytes;
  }
  /**
   * @param dsrPassportBytes The dsrPassportBytes to set.
   */
  public void setDsrPassportBytes(byte[] dsrPassportBytes) {
    this.dsrPassportBytes = dsrPassportBytes;
  }
  
  /**
   * creates a receiverData object from this queue message
   */
  public ReceiverData getReceiverData(){
	// Builds a new ReceiverData on each call from the wrapped message's receiver party, service
	// and action. The result matches the ReceiverData(QueueMessage) constructor.
	return new ReceiverData(transportableMessage.getToParty(), transportableMessage.getToService(), transportableMessage.getAction());
  }
  
  /**
   * Identifier passed to the trace above.
   */
  public static final String VERSION_ID =
    "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/queue/QueueMessage.java#1 $";
}
