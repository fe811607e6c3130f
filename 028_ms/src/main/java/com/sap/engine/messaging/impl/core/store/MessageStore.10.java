package com.sap.engine.messaging.impl.core.store;

import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessageStatus;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.messaging.impl.core.MessageType;
import com.sap.engine.messaging.impl.core.archiving.ArchRuleWhereClause;
import com.sap.engine.messaging.impl.core.queue.ReceiverData;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.engine.interfaces.messaging.spi.KeyFields;
import com.sap.engine.interfaces.messaging.spi.MessageProperties;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.engine.interfaces.messaging.spi.transport.Credential;
import com.sap.engine.interfaces.messaging.spi.transport.Endpoint;
import com.sap.engine.interfaces.messaging.spi.transport.Transport;
import com.sap.engine.interfaces.messaging.spi.transport.TransportBody;
import com.sap.engine.interfaces.messaging.spi.transport.TransportHeaders;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.LinkedList;

/**
 * The class provides the interface to access the database. The class contains
 * methods that are used by the classes of the persistence package. Database
 * attribute handling is done in the SQLHelper class. The class uses java.sql.*
 * classes and releases database resources via finalizeDB.
 */

public class MessageStore {

  private static final Trace TRACE = new Trace(
                        "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/store/MessageStore.java#1 $");
  /**
   * use blobs ?
   */
  private boolean useBlob = false;

  /**
   * read from DB lazily ?
   */
  private boolean lazyRead = false;

  /**
   * Reads the body (payload) of the transport from a resultset into a
   * TransportBody.
   * 
   * @param rs
   *          Resultset of the query
   * @param blobsize
   *          receives the blob length in its first element when blobs are used
   * @return TransportBody containing the payload
   * @throws SQLException
   */
  public TransportBody readTransportBody(ResultSet rs, long[] blobsize) throws SQLException {
    final String SIGNATURE = "readTransportBody(ResultSet)";
    TRACE.entering(SIGNATURE, new Object[] { rs });

    TransportBody tbody = null;
    try {
      // switch between using a blob or not
      if (this.useBlob) {
        // The blob length is written only on this branch; with blobs in use the caller must pass
        // an array of at least one element. Otherwise the array is left untouched.
        Blob b = rs.getBlob("MSG_BYTES");
        blobsize[0] = b.length();

        if (TRACE.beLogged(300)) {
          TRACE.infoT(SIGNATURE, "blobsize={0}", new Object[] { Long.toString(blobsize[0]) });
        }
        // The lazyRead flag is handed to TransportBody unchanged, so both branches build the body
        // the same way apart from the stream source.
        tbody = new TransportBody(b.getBinaryStream(), this.lazyRead);
      } else {
        InputStream is = rs.getBinaryStream("MSG_BYTES");
        tbody = new TransportBody(is, this.lazyRead);
      }
    } catch (IOException e) {
      TRACE.catching(SIGNATURE, e);
      // IOException is rethrown as SQLException so the method keeps a single checked exception
      // type for callers.
      SQLException s = new SQLException("Could not read stream from database");
      TRACE.throwing(SIGNATURE, s);
      throw s;
    }

    TRACE.exiting(SIGNATURE, tbody);
    return tbody;
  }

  /**
   * Reads the message properties from the database into a MessageProperties
   * object.
   * 
   * @param rs
   *          Resultset of the query
   * @return MessageProperties object with the properties of the message
   * @throws SQLException
   */
  private MessageProperties readMessageProperties(ResultSet rs) throws Exception, SQLException {
    final String SIGNATURE = "readMessageProperties(ResultSet)";
    TRACE.entering(SIGNATURE, new Object[] { rs });
    MessageProperties messageProperties = new MessageProperties();
    String messageId = SQLHelper.getResultString(rs, "MSG_ID");
    // Direction is read up front because it later decides whether SENT_RECV_TIME means time sent
    // or time received.
    MessageDirection direction = MessageDirection.valueOf(SQLHelper.getResultString(rs, "DIRECTION"));
    messageProperties.messageKey = new MessageKey(messageId, direction);
    TRACE.debugT(SIGNATURE, "Reading message properties for message: {0}", new Object[] { messageProperties.messageKey });
    // system properties
    messageProperties.versionNumber = rs.getInt("VERS_NBR");
    String wasEditedStr = rs.getString("VERS_WAS_EDITED");
    // Only "Y" or "y" counts as edited; null or any other value yields false.
    messageProperties.wasEdited = (wasEditedStr != null) && wasEditedStr.equalsIgnoreCase("Y");
    messageProperties.refToMessageId = SQLHelper.getResultString(rs, "REF_TO_MSG_ID");
    messageProperties.conversationId = SQLHelper.getResultString(rs, "CONVERSATION_ID");

    messageProperties.keyFields = readKeyFields(rs);

    messageProperties.deliverySemantics = DeliverySemantics.valueOf(SQLHelper.getResultString(rs, "DELIVERY_SEMANTICS"));
    messageProperties.sequenceNumber = rs.getInt("SEQUENCE_NBR");
    messageProperties.retries = rs.getInt("RETRIES");
    messageProperties.retryInterval = rs.getLong("RETRY_INTERVAL");
    messageProperties.ppUserName = rs.getString("PP_USER");
    InputStream is = rs.getBinaryStream("PP_HASH");
    // set byte array only if it is not null in the database
    if (!rs.wasNull()) {
      messageProperties.ppHash = new TransportBody(is).toByteArray();
    }
    // time sent (outbound) or received (inbound)
    Timestamp sentRecvTime = rs.getTimestamp("SENT_RECV_TIME");
    // One column holds both times: OUTBOUND fills timeSent, every other direction fills
    // timeReceived.
    if (direction == MessageDirection.OUTBOUND) {
      messageProperties.timeSent = sentRecvTime.getTime();
    } else {
      messageProperties.timeReceived = sentRecvTime.getTime();
    }

    // time valid until
    Timestamp validtil = rs.getTimestamp("VALID_UNTIL");
    // A null VALID_UNTIL is stored as -1, so callers must treat -1 as "no limit set" rather than
    // as a time.
    if (validtil == null) {
      messageProperties.validUntil = -1;
    } else {
      messageProperties.validUntil = validtil.getTime();
    }

    // time persist until
    Timestamp persisttil = rs.getTimestamp("PERSIST_UNTIL");
    // Same convention as validUntil: null in the database becomes -1.
    if (persisttil == null) {
      messageProperties.persistUntil = -1;
    } else {
      messageProperties.persistUntil = persisttil.getTime();
    }
    // endpoint: address and transport
    String url = SQLHelper.getResultString(rs, "ADDRESS");
    String transString = SQLHelper.getResultString(rs, "TRANSPORT");
    Transport transport = null;
    // TRANSPORT is optional; transport stays null when the column is null.
    if (transString != null) {
      transport = Transport.valueOf(transString);
    }
    // The endpoint is built only when both address and transport are present; otherwise it is left
    // unset.
    if (url != null && transport != null) {
      messageProperties.endpoint = new Endpoint(transport, url);
    }

    // credential
    String credentialString = SQLHelper.getResultString(rs, "CREDENTIAL");
    if (credentialString != null) {
      messageProperties.credential = Credential.createCredentialFromString(credentialString);
    } else {
      TRACE.debugT(SIGNATURE, "No credential string found for message {0}.", new Object[] { messageProperties.messageKey });
    }
    // transport headers
    String transHeadersStr = SQLHelper.getResultString(rs, "TRAN_HEADER");
    // Parsing the headers needs the transport, so without a transport they are not set even if
    // TRAN_HEADER holds a value.
    if (transport != null && transHeadersStr != null) {
      messageProperties.headers = TransportHeaders.createTransportHeadersFromString(transport, transHeadersStr);
    }
    TRACE.exiting(SIGNATURE, messageProperties);
    return messageProperties;
  }

  /**
   * Reads the KeyFields object (Party, Service, Action) from a resultset to
   * construct a KeyFields instance.
   * 
   * @param rs
   *          Resultset with results
   * @return KeyFields instance with keyfields
   * @throws SQLException
   */
  private KeyFields readKeyFields(ResultSet rs) throws SQLException {
    final String SIGNATURE = "readKeyFields(ResultSet)";
    TRACE.entering(SIGNATURE, new Object[] { rs });
    // Each of the five key fields is built from its name and type columns; null columns are passed
    // on as they are.
    String fpn = SQLHelper.getResultString(rs, "FROM_PARTY_NAME");
    String fpt = SQLHelper.getResultString(rs, "FROM_PARTY_TYPE");
    Party fp = new Party(fpn, fpt);

    String tpn = SQLHelper.getResultString(rs, "TO_PARTY_NAME");
    String tpt = SQLHelper.getResultString(rs, "TO_PARTY_TYPE");
    Party tp = new Party(tpn, tpt);

    String fsn = SQLHelper.getResultString(rs, "FROM_SERVICE_NAME");
    String fst = SQLHelper.getResultString(rs, "FROM_SERVICE_TYPE");
    Service fs = new Service(fsn, fst);

    String tsn = SQLHelper.getResultString(rs, "TO_SERVICE_NAME");
    String tst = SQLHelper.getResultString(rs, "TO_SERVICE_TYPE");
    Service ts = new Service(tsn, tst);

    String an = SQLHelper.getResultString(rs, "ACTION_NAME");
    String at = SQLHelper.getResultString(rs, "ACTION_TYPE");
    Action a = new Action(an, at);
    KeyFields keyFields = new KeyFields(fp, tp, fs, ts, a);

    TRACE.exiting(SIGNATURE, keyFields);
    return keyFields;
  }

  /**
   * Returns the current sequence number of the given message
   * 
   * @param messageKey
   * @return current sequence number
   */
  private int getSequenceNumber(final MessageKey messageKey) {
    // Returns 0 both when no row matches and when the query fails, because the SQLException is
    // only traced. If several rows came back, the last one wins.
    final String SIGNATURE = "getSequenceNumber(MessageKey)";
    TRACE.entering(SIGNATURE, new Object[] { messageKey });
    int seqNo = 0;
    final String sql = "SELECT SEQUENCE_NBR FROM XI_AF_MSG WHERE MSG_ID=? AND DIRECTION=?";
    Connection connection = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      connection = MessagingSystem.getResources().getDBConnection();
      stmt = connection.prepareStatement(sql);
      stmt.setString(1, messageKey.getMessageId());
      stmt.setString(2, messageKey.getDirection().toString());
      if (TRACE.beLogged(100)) {
        TRACE.debugT(SIGNATURE, "sql: {0}", new Object[] { sql });
        TRACE.debugT(SIGNATURE, "params: {0}; {1}", new Object[] { messageKey.getMessageId(), messageKey.getDirection() });
      }
      rs = stmt.executeQuery();
      while (rs.next()) {
        seqNo = rs.getInt("SEQUENCE_NBR");
      }
    } catch (SQLException e) {
      TRACE.catching(SIGNATURE, e);
    } finally {
      // Connection, statement and result set are released on every path, including the exception
      // path.
      finalizeDB(connection, stmt, rs);
    }
    TRACE.exiting(SIGNATURE, new Integer(seqNo));
    return seqNo;
  }

  /**
   * Adjusts the persist duration of older messages to be in the past.
   * 
   * @param days
   * @return number of messages adjusted
   * @throws MessagingException
   */
  public int reorgPersistDuration(int days) throws MessagingException {
    final String SIGNATURE = "reorgPersistDuration(int)";
    TRACE.entering(SIGNATURE, new Object[] { new Integer(days) });
    int count = 0;
    Connection connection = null;
    PreparedStatement stmt = null;
    try {
      TRACE.debugT(SIGNATURE, "Adjusting the persist duration of messages that are older than {0} days to be in the past.",
          new Object[] { new Integer(days) });
      // One time base is used for both bound timestamps, so the one-minute offset and the cut-off
      // refer to the same instant.
      long currentTime = System.currentTimeMillis();
      connection = MessagingSystem.getResources().getDBConnection();
      // The binding order below requires REORG_PERDUR to take the new persist time as parameter 1
      // and the cut-off as parameter 2.
      String sql = SQLHelper.REORG_PERDUR;
      TRACE.debugT(SIGNATURE, "SQL: {0}", new Object[] { sql });

      stmt = connection.prepareStatement(sql);
      // new persist duration: one minute in the past;
      // cut-off: messages older than the given number of days
      stmt.setTimestamp(1, new java.sql.Timestamp(currentTime - 60000L));
      // The long literal makes the product long-valued, so large day counts cannot overflow int.
      // Example: days=30 gives 30*60000*60*24 = 2,592,000,000 ms before now.
      stmt.setTimestamp(2, new java.sql.Timestamp(currentTime - days * 60000L * 60L * 24L));
      count = stmt.executeUpdate();
      TRACE.debugT(SIGNATURE, "Adjusted the persist duration of {0} messages that are older than {1} days to be in the past.",
          new Object[] { new Integer(count), new Integer(days) });
    } catch (Exception ex) {
      TRACE.catching(SIGNATURE, ex);
      String error = new StringBuffer().append("Could not adjust the persist duration of messages older than ").append(days).append(
          " days. Reason: ").append(ex.getMessage()).toString();
      TRACE.errorT(SIGNATURE, error);
      throw new MessagingException(error);
    } finally {
      // The two-argument release is used because an update has no result set.
      finalizeDB(connection, stmt);
    }
    TRACE.exiting(SIGNATURE, new Integer(count));
    return count;
  }

  /**
   * Fetches the necessary information to insert a message into the receiver
   * queue. Returns the QueueInsertData object.
   * 
   * @param messageKey
   *          MessageKey of message
   * @return QueueInsertData instance with message related queue data
   */
  public QueueInsertData getQueueInsertData(MessageKey messageKey) throws MessagingException {
    // Returns null when no row exists for the key; callers must handle that rather than expect an
    // exception.
    final String SIGNATURE = "getQueueInsertData(MessageKey)";
    TRACE.entering(SIGNATURE, new Object[] { messageKey });
    QueueInsertData queueInsertData = null;
    // The null check runs before a connection is taken, so a null key never touches the database.
    if (messageKey == null) {
      String error = "Cannot retrieve QueueInsertData. MessageKey is null.";
      TRACE.errorT(SIGNATURE, error);
      throw new MessagingException(error);
    }
    Connection connection = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      connection = MessagingSystem.getResources().getDBConnection();
      stmt = SQLHelper.createQueueInserDataForKey(connection, messageKey);
      rs = stmt.executeQuery();
      // Only the first row is used; any further rows are ignored.
      if (rs.next()) {
        String connectionName = SQLHelper.getResultString(rs, "CONN_NAME");
        MessageType type = MessageType.valueOf(SQLHelper.getResultString(rs, "MSG_TYPE"));
        // Unlike readKeyFields, only the receiver party and service names are read here, not their
        // types.
        Party toParty = new Party(SQLHelper.getResultString(rs, "TO_PARTY_NAME"));
        Service toService = new Service(SQLHelper.getResultString(rs, "TO_SERVICE_NAME"));
        Action action = new Action(SQLHelper.getResultString(rs, "ACTION_NAME"), SQLHelper.getResultString(rs, "ACTION_TYPE"));
        ReceiverData receiverData = new ReceiverData(toParty, toService, action);
        queueInsertData = new QueueInsertData(connectionName, type, receiverData);
      } else {
        TRACE.debugT(SIGNATURE, "Message {0} not availabe in database.", new Object[] { messageKey });
      }
    } catch (SQLException e) {
      TRACE.catching(SIGNATURE, e);
      String error = new StringBuffer().append("Could not retrieve QueueInsertData from database for message ").append(messageKey)
          .append(". Reason: ").append(e.getMessage()).toString();
      TRACE.errorT(SIGNATURE, error);
      MessagingException mex = new MessagingException(error, e);
      TRACE.throwing(SIGNATURE, mex);
      throw mex;
    } finally {
      finalizeDB(connection, stmt, rs);
    }
    TRACE.exiting(SIGNATURE, queueInsertData);
    return queueInsertData;
  }

  /**
   * Fetches the necessary information to retry a message delivery. Returns the
   * MessageRetryInfo object.
   * 
   * @param messageKey
   *          MessageKey of message
   * @return MessageRetryInfo instance with message related retry data
   */
  public MessageRetryInfo getMessageRetryInfoForKey(MessageKey messageKey) throws MessagingException {
    // Returns null when the message is absent; a SQLException becomes MessagingException with the
    // cause attached.
    final String SIGNATURE = "getMessageRetryInfoForKey(MessageKey)";
    TRACE.entering(SIGNATURE, new Object[] { messageKey });
    MessageRetryInfo messageRetryInfo = null;
    if (messageKey == null) {
      String error = "Cannot retrieve MessageRetryInfo. MessageKey is null.";
      TRACE.errorT(SIGNATURE, error);
      throw new MessagingException(error);
    }
    Connection connection = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      connection = MessagingSystem.getResources().getDBConnection();
      stmt = SQLHelper.createMessageRetryInfoForKey(connection, messageKey);
      rs = stmt.executeQuery();
      // Only the first row for the key is taken into account.
      if (rs.next()) {
        int nodeId = rs.getInt("NODE");
        MessageType type = MessageType.valueOf(SQLHelper.getResultString(rs, "MSG_TYPE"));
        MessageStatus status = MessageStatus.valueOf(SQLHelper.getResultString(rs, "STATUS"));
        messageRetryInfo = new MessageRetryInfo(messageKey, nodeId, type, status);
      } else {
        TRACE.debugT(SIGNATURE, "Message {0} not availabe in database.", new Object[] { messageKey });
      }
    } catch (SQLException e) {
      TRACE.catching(SIGNATURE, e);
      String error = new StringBuffer().append("Could not retrieve MessageRetryInfo from database for message ").append(messageKey)
          .append(". Reason: ").append(e.getMessage()).toString();
      TRACE.errorT(SIGNATURE, error);
      MessagingException mex = new MessagingException(error, e);
      TRACE.throwing(SIGNATURE, mex);
      throw mex;
    } finally {
      finalizeDB(connection, stmt, rs);
    }
    TRACE.exiting(SIGNATURE, messageRetryInfo);
    return messageRetryInfo;
  }

  /**
   * Fetches the necessary information to retry message deliveries. Returns the
   * MessageRetryInfo objects.
   * 
   * @param messageStatus
   *          MessageStatus of messages
   * @param whereClause optional
   * @return MessageRetryInfo instances with message related retry data
   */
  public MessageRetryInfo[] getMessageRetryInfoForStatus(MessageStatus messageStatus, ArchRuleWhereClause whereClause)
      throws MessagingException {
    // Never returns null: no matching rows yield an empty array.
    final String SIGNATURE = "getMessageRetryInfoForStatus(MessageStatus, ArchRuleWhereClause)";
    TRACE.entering(SIGNATURE, new Object[] { messageStatus, whereClause });
    MessageRetryInfo[] messageRetryInfo = new MessageRetryInfo[0];
    if (messageStatus == null) {
      String error = "Cannot retrieve MessageRetryInfo. MessageStatus is null.";
      TRACE.errorT(SIGNATURE, error);
      throw new MessagingException(error);
    }
    Connection connection = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      LinkedList list = new LinkedList();
      connection = MessagingSystem.getResources().getDBConnection();
      // whereClause may be null; it is passed to SQLHelper unchanged.
      stmt = SQLHelper.createMessageRetryInfoForStatus(connection, messageStatus, whereClause);
      rs = stmt.executeQuery();

      while (rs.next()) {
        String msgId = SQLHelper.getResultString(rs, "MSG_ID");
        MessageDirection msgDir = MessageDirection.valueOf(SQLHelper.getResultString(rs, "DIRECTION"));
        MessageKey msgKey = new MessageKey(msgId, msgDir);
        int nodeId = rs.getInt("NODE");
        MessageType type = MessageType.valueOf(SQLHelper.getResultString(rs, "MSG_TYPE"));
        // The status passed in is stored, not a value read from the row, so every entry carries
        // the requested status.
        MessageRetryInfo msgRetryInfo = new MessageRetryInfo(msgKey, nodeId, type, messageStatus);
        list.add(msgRetryInfo);
      }
      if (list.size() > 0) {
        messageRetryInfo = new MessageRetryInfo[list.size()];
        list.toArray(messageRetryInfo);
      }

    } catch (Exception e) {
      TRACE.catching(SIGNATURE, e);
      String error = new StringBuffer().append("Could not retrieve MessageRetryInfo from database for status ").append(messageStatus)
          .append(". Reason: ").append(e.getMessage()).toString();
      TRACE.errorT(SIGNATURE, error);
      MessagingException mex = new MessagingException(error, e);
      TRACE.throwing(SIGNATURE, mex);
      throw mex;
    } finally {
      finalizeDB(connection, stmt, rs);
    }
    TRACE.exiting(SIGNATURE, messageRetryInfo);
    return messageRetryInfo;
  }

  /**
   * Fetches the necessary information to retry message deliveries. Returns the
   * MessageRetryInfo objects.
   * 
   * @param messageStatus
   *          MessageStatus of messages
   * @return MessageRetryInfo instances with message related retry data
   */
  public MessageRetryInfo[] getMessageRetryInfoForStatus(MessageStatus messageStatus) throws MessagingException {
    // Delegates with a null where clause, so the only filter is the status.
    final String SIGNATURE = "getMessageRetryInfoForStatus(MessageStatus)";
    TRACE.entering(SIGNATURE, new Object[] { messageStatus });
    MessageRetryInfo[] messageRetryInfo = getMessageRetryInfoForStatus(messageStatus, null);
    TRACE.exiting(SIGNATURE, messageRetryInfo);
    return messageRetryInfo;
  }
}
