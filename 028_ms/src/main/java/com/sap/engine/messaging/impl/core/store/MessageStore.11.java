package com.sap.engine.messaging.impl.core.store;

import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessageStatus;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.api.systemstatus.SequenceKey;
import com.sap.engine.messaging.impl.core.MessageType;
import com.sap.engine.messaging.impl.core.sequencer.SequenceKeyImpl;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.engine.interfaces.messaging.spi.EventHandler;
import com.sap.engine.interfaces.messaging.spi.SerializationContext;
import com.sap.engine.messaging.impl.util.Trace;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MessageStore {

  private static final Trace TRACE = new Trace(
    "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/"
      + "java/com/sap/aii/af/ra/ms/impl/core/store/MessageStore.java#1 $");
  
  /**
   * Returns the retry info of the first message stored for the given EOIO context, or null if none
   * is stored. A null context is rejected with a MessagingException.
   */
  public MessageRetryInfo getMessageRetryInfoForEOIOContext(
    EOIOContext eoioContext) throws MessagingException {

    final String SIGNATURE =
      "getMessageRetryInfoForEOIOContext(EOIOContext)";
    TRACE.entering(SIGNATURE, new Object[] { eoioContext });

    MessageRetryInfo messageRetryInfo = null;
    Connection connection = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;

    if (eoioContext == null) {
      String error =
        "Cannot retrieve MessageRetryInfo. EOIOContext is null.";
      TRACE.errorT(SIGNATURE, error);
      throw new MessagingException(error);
    }

    try {
      List eoioCtxList = new LinkedList();
      connection =
        MessagingSystem.getResources().getDBConnection();
      stmt =
        SQLHelper.createMessageRetryInfoForEOIOContext(
          connection,
          eoioContext);
      rs = stmt.executeQuery();
      // Only the first row is used; further matches are ignored.
      if (rs.next()) {
        String msgId =
          (String) SQLHelper.getResultString(rs, "MSG_ID");
        String dir = SQLHelper.getResultString(rs, "DIRECTION");
        MessageDirection msgDir = MessageDirection.valueOf(dir);
        MessageKey msgKey = new MessageKey(msgId, msgDir);
        int nodeId = rs.getInt("NODE");
        String msgTypeStr = SQLHelper.getResultString(rs, "MSG_TYPE");
        MessageType type = MessageType.valueOf(msgTypeStr);
        String msgStatusStr = SQLHelper.getResultString(rs, "STATUS");
        MessageStatus status = MessageStatus.valueOf(msgStatusStr);

        messageRetryInfo = new MessageRetryInfo(msgKey, nodeId, type, status);
      }
      else {
        TRACE.warningT(SIGNATURE,
          "No message available in DB for the given EOIOContext: {0}",
          new Object[] { eoioContext });
      }

    }
    catch (Exception e) {
      TRACE.catching(SIGNATURE, e);
      String error =
        "Could not retrieve MessageRetryInfo from database for EOIOContext "
          + eoioContext
          + ". Reason: "
          + e.getMessage();
      TRACE.errorT(SIGNATURE, error);
      MessagingException mex = new MessagingException(error, e);
      TRACE.throwing(SIGNATURE, mex);
      throw mex;
    }
    finally {
      // Runs on success and on failure, so the connection is released on every path.
      finalizeDB(connection, stmt, rs);
    }
    TRACE.exiting(SIGNATURE, messageRetryInfo);
    return messageRetryInfo;
  }

  /**
   * Same as the overload with a null protocol, i.e. over every supported protocol.
   */
  public MessageRetryInfo[] getMessageRetryInfoForHoldRecovery()
    throws MessagingException {

    final String SIGNATURE = "getMessageRetryInfoForHoldRecovery()";
    TRACE.entering(SIGNATURE);
    MessageRetryInfo[] messageRetryInfo =
      this.getMessageRetryInfoForHoldRecovery(null);
    TRACE.exiting(SIGNATURE, messageRetryInfo);
    return messageRetryInfo;

  }

  /**
   * Finds, per protocol, the lowest held sequence number of each EOIO context and returns retry
   * info for those whose predecessor is delivered. A null protocol means all supported protocols.
   * Never returns null; an empty array means nothing to recover.
   */
  public MessageRetryInfo[] getMessageRetryInfoForHoldRecovery(String prot)
    throws MessagingException {

    final String SIGNATURE = "getMessageRetryInfoForHoldRecovery()";
    TRACE.entering(SIGNATURE);
    MessageRetryInfo[] messageRetryInfo = new MessageRetryInfo[0];
    Connection connection = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    try {
      List eoioCtxList = new LinkedList();
      connection =
        MessagingSystem.getResources().getDBConnection();
      String[] protocols = new String[0];
      // A given protocol restricts the scan to that one handler.
      if (prot == null) {
        protocols = MessagingSystem.getSupportedProtocols();
      }
      else {
        protocols = new String[] { prot };
      }

      for (int i = 0; i < protocols.length; i++) {
        String protocol = protocols[i];
        EventHandler handler =
          MessagingSystem.lookup(protocol);
        String sql =
          SQLHelper.createSelectFirstHeldMsgSQL(protocol, handler);
        stmt = connection.prepareStatement(sql);
        rs = stmt.executeQuery();
        while (rs.next()) {
          int seqNbr = rs.getInt("MIN_SEQ_NBR");
          // The definition is fetched per row and filled with that row's values before being
          // handed to the EOIOContext.
          SerializationContext sc =
            handler.getSerializationContextDefinition();
          SQLHelper.readSCValuesFromResultSet(sc, rs);
          String convId =
            (String) SQLHelper.getResultString(rs, "CONVERSATION_ID");
          // Rows without a CONVERSATION_ID give no EOIOContext and are never recovered.
          if (convId != null) {
            EOIOContext eoioContext = new EOIOContext(sc, seqNbr);
            eoioCtxList.add(eoioContext);
          }
        }
      }

      List list = new LinkedList();
      Iterator iter = eoioCtxList.iterator();
      while (iter.hasNext()) {
        EOIOContext eoioContext = (EOIOContext) iter.next();
        // Only recover a held message whose predecessor is already delivered
        EOIOContext predecessorEoioContext =
          new EOIOContext(
            eoioContext,
            eoioContext.getSequenceNumber() - 1);
        // The predecessor is the same context with the sequence number one lower, so a held
        // message at MIN_SEQ_NBR 5 is checked against number 4. It is recovered only when that row
        // exists and is DELIVERED; a missing predecessor keeps it held.
        MessageRetryInfo predMsgRetryInfo =
          getMessageRetryInfoForEOIOContext(predecessorEoioContext);
        if (predMsgRetryInfo != null
          && predMsgRetryInfo.getMessageStatus() == MessageStatus.DELIVERED) {
          MessageRetryInfo msgRetryInfo =
            getMessageRetryInfoForEOIOContext(eoioContext);
          if (msgRetryInfo != null)
            list.add(msgRetryInfo);
        }
      }

      // With no hits the preallocated empty array is returned, never null.
      if (list.size() > 0) {
        messageRetryInfo = new MessageRetryInfo[list.size()];
        list.toArray(messageRetryInfo);
      }
    }
    catch (Exception e) {
      TRACE.catching(SIGNATURE, e);
      String error =
        "Could not retrieve MessageRetryInfo from database to recover first messages in HOLD. Reason: "
          + e.getMessage();
      TRACE.errorT(SIGNATURE, error);
      MessagingException mex = new MessagingException(error, e);
      TRACE.throwing(SIGNATURE, mex);
      throw mex;
    }
    finally {
      finalizeDB(connection, stmt, rs);
    }

    TRACE.exiting(SIGNATURE, messageRetryInfo);
    return messageRetryInfo;
  }

  /**
   * Builds monitor entries for the first held message of every EOIO context and for the message
   * just before it. Returns an empty array when nothing is held.
   */
  public EOIOMonitorEntry[] getMonitorEntriesForHeldMessages()
    throws MessagingException {

    final String SIGNATURE = "getMonitorEntriesForHeldMessages()";
    TRACE.entering(SIGNATURE);
    EOIOMonitorEntry[] monitorEntries = new EOIOMonitorEntry[0];
    Connection connection = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;

    try {
      List eoioCtxList = new LinkedList();
      connection =
        MessagingSystem.getResources().getDBConnection();
      String[] protocols = MessagingSystem.getSupportedProtocols();

      for (int i = 0; i < protocols.length; i++) {
        String protocol = protocols[i];
        EventHandler handler =
          MessagingSystem.lookup(protocol);
        String sql =
          SQLHelper.createSelectFirstHeldMsgSQL(protocol, handler);
        stmt = connection.prepareStatement(sql);
        rs = stmt.executeQuery();
        while (rs.next()) {
          // Same collection as in hold recovery but always over every supported protocol; rows
          // without a CONVERSATION_ID are skipped.
          int seqNbr = rs.getInt("MIN_SEQ_NBR");
          SerializationContext sc =
            handler.getSerializationContextDefinition();
          SQLHelper.readSCValuesFromResultSet(sc, rs);
          String convId =
            (String) SQLHelper.getResultString(rs, "CONVERSATION_ID");
          if (convId != null) {
            EOIOContext eoioContext = new EOIOContext(sc, seqNbr);
            eoioCtxList.add(eoioContext);
          }
        }
      }

      List list = new LinkedList();
      Iterator iter = eoioCtxList.iterator();
      while (iter.hasNext()) {
        EOIOContext eoioContext = (EOIOContext) iter.next();
        // Add entries for the held message and for its predecessor
        MessageRetryInfo msgRetryInfo =
          getMessageRetryInfoForEOIOContext(eoioContext);

        if (msgRetryInfo != null) {
          EOIOMonitorEntry monitorEntry =
            new EOIOMonitorEntry(
              msgRetryInfo.getMessageKey(),
              msgRetryInfo.getMessageStatus(),
              eoioContext);
          list.add(monitorEntry);
        }

        // Unlike hold recovery, the predecessor is listed whatever its status, so each held
        // sequence yields up to two entries: the held message first, then its predecessor (for
        // example 7, then 6).
        EOIOContext predecessorEoioContext =
          new EOIOContext(
            eoioContext,
            eoioContext.getSequenceNumber() - 1);
        MessageRetryInfo predMsgRetryInfo =
          getMessageRetryInfoForEOIOContext(predecessorEoioContext);
        if (predMsgRetryInfo != null) {
          EOIOMonitorEntry predMonitorEntry =
            new EOIOMonitorEntry(
              predMsgRetryInfo.getMessageKey(),
              predMsgRetryInfo.getMessageStatus(),
              predecessorEoioContext);
          list.add(predMonitorEntry);

        }
      }

      if (list.size() > 0) {
        monitorEntries = new EOIOMonitorEntry[list.size()];
        list.toArray(monitorEntries);
      }
    }
    catch (Exception e) {
      TRACE.catching(SIGNATURE, e);
      String error =
        "Could not retrieve EOIOMonitorEntry from database for held messages. Reason: "
          + e.getMessage();
      TRACE.errorT(SIGNATURE, error);
      MessagingException mex = new MessagingException(error, e);
      TRACE.throwing(SIGNATURE, mex);
      throw mex;
    }
    finally {
      finalizeDB(connection, stmt, rs);
    }

    TRACE.exiting(SIGNATURE, monitorEntries);
    return monitorEntries;
  }

  /**
   * Returns retry info for every NON_DELIVERED message with ExactlyOnceInOrder semantics, or an
   * empty array.
   */
  public MessageRetryInfo[] getEOIOMessageRetryInfoForNDLV()
    throws MessagingException {

    final String SIGNATURE = "getEOIOMessageRetryInfoForNDLV()";
    TRACE.entering(SIGNATURE);

    MessageRetryInfo[] messageRetryInfo = new MessageRetryInfo[0];
    Connection connection = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;

    try {
      List list = new LinkedList();
      connection =
        MessagingSystem.getResources().getDBConnection();

      // non-delivered messages with EOIO delivery semantics
      String sql = "";
      // The statement text is built only from constant enum values, so no parameters are bound.
      sql =
        "SELECT MSG_ID, DIRECTION, NODE, MSG_TYPE FROM XI_AF_MSG "
          + "WHERE STATUS='"
          + MessageStatus.NON_DELIVERED
          + "' AND "
          + "DELIVERY_SEMANTICS='"
          + DeliverySemantics.ExactlyOnceInOrder
          + "'";
      stmt = connection.prepareStatement(sql);
      // The SQL text is traced only when level 100 is enabled.
      if (TRACE.beLogged(100))
        TRACE.debugT(
          SIGNATURE,
          "sql: {0}",
          new Object[] { sql });
      rs = stmt.executeQuery();
      while (rs.next()) {
        String msgId =
          (String) SQLHelper.getResultString(rs, "MSG_ID");
        String direction = SQLHelper.getResultString(rs, "DIRECTION");
        MessageDirection msgDir =
          MessageDirection.valueOf(direction);
        MessageKey msgKey = new MessageKey(msgId, msgDir);
        int nodeId = rs.getInt("NODE");
        String typestr = SQLHelper.getResultString(rs, "MSG_TYPE");
        MessageType type = MessageType.valueOf(typestr);
        // The status is fixed rather than read, since the WHERE clause admits NON_DELIVERED rows
        // only.
        MessageRetryInfo msgRetryInfo =
          new MessageRetryInfo(
            msgKey,
            nodeId,
            type,
            MessageStatus.NON_DELIVERED);
        list.add(msgRetryInfo);
      }

      if (list.size() > 0) {
        messageRetryInfo = new MessageRetryInfo[list.size()];
        list.toArray(messageRetryInfo);
      }
    }
    catch (Exception e) {
      TRACE.catching(SIGNATURE, e);
      String error =
        "Could not retrieve MessageRetryInfo from database for EOIO SC migration NLVD restart. Reason: "
          + e;
      TRACE.errorT(SIGNATURE, error);
      MessagingException mex = new MessagingException(error, e);
      TRACE.throwing(SIGNATURE, mex);
      throw mex;
    }
    finally {
      finalizeDB(connection, stmt, rs);
    }
    TRACE.exiting(SIGNATURE, messageRetryInfo);
    return messageRetryInfo;
  }

  /**
   * Reads the administrative data of one message. A null key or a key with no stored row raises a
   * MessagingException instead of returning null.
   */
  private AdminActionInfo getAdminActionInfo(MessageKey messageKey)
    throws MessagingException {

    final String SIGNATURE = "getAdminActionInfo(MessageKey)";
    TRACE.entering(SIGNATURE, new Object[] { messageKey });
    AdminActionInfo adminActionInfo = null;
    Connection connection = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;

    if (messageKey == null) {
      String error =
        "Cannot retrieve AdminActionInfo. MessageKey is null.";
      TRACE.errorT(SIGNATURE, error);
      throw new MessagingException(error);
    }

    try {
      connection =
        MessagingSystem.getResources().getDBConnection();
      stmt = SQLHelper.createAdminActionInfoForKey(connection, messageKey);
      rs = stmt.executeQuery();
      if (rs.next()) {
        String protocol = SQLHelper.getResultString(rs, "MSG_PROFILE");
        String connectionName =
          SQLHelper.getResultString(rs, "CONN_NAME");
        MessageType type = MessageType.valueOf(rs.getString("MSG_TYPE"));
        MessageStatus status = MessageStatus.valueOf(rs.getString("STATUS"));
        DeliverySemantics delSem =
          DeliverySemantics.valueOf(rs.getString("DELIVERY_SEMANTICS"));
        int seqNbr = rs.getInt("SEQUENCE_NBR");
        Party senderParty =
          new Party(SQLHelper.getResultString(rs, "FROM_PARTY_NAME"));
        Service senderService =
          new Service(
            SQLHelper.getResultString(rs, "FROM_SERVICE_NAME"));
        Party receiverParty =
          new Party(SQLHelper.getResultString(rs, "TO_PARTY_NAME"));
        Service receiverService =
          new Service(
            SQLHelper.getResultString(rs, "TO_SERVICE_NAME"));
        Action action =
          new Action(
            SQLHelper.getResultString(rs, "ACTION_NAME"),
            SQLHelper.getResultString(rs, "ACTION_TYPE"));
        long sentRecvTime =
          SQLHelper.getResultLong(rs.getTimestamp("SENT_RECV_TIME"));
        long tranDelvTime =
          SQLHelper.getResultLong(rs.getTimestamp("TRAN_DELV_TIME"));
        // The constructor takes the delivery time before the sent/received time, the reverse of
        // the read order above. Both are long, so swapping them compiles and silently mixes the
        // values.
        adminActionInfo =
          new AdminActionInfo(
            messageKey,
            protocol,
            connectionName,
            type,
            status,
            delSem,
            seqNbr,
            senderParty,
            receiverParty,
            senderService,
            receiverService,
            action,
            tranDelvTime,
            sentRecvTime);
      }
      else {
        String error =
          "Message "
            + messageKey
            + " not availabe in database.";
        TRACE.errorT(SIGNATURE, error);
        throw new MessagingException(error);
      }
    }
    catch (SQLException e) {
      TRACE.catching(SIGNATURE, e);
      String error =
        "Could not retrieve AdminActionInfo from database for message "
          + messageKey
          + ". Reason: "
          + e;
      TRACE.errorT(SIGNATURE, error);
      MessagingException mex = new MessagingException(error, e);
      TRACE.throwing(SIGNATURE, mex);
      throw mex;
    }
    finally {
      finalizeDB(connection, stmt, rs);
    }
    TRACE.exiting(SIGNATURE, adminActionInfo);
    return adminActionInfo;
  }

  /**
   * The sequence key pairs the serialization context value with the message's sequence number.
   * This needs a database read through the method called below.
   */
  public SequenceKey getSequenceKeyForAdminActionInfo(AdminActionInfo adminActionInfo)
    throws MessagingException {

    final String SIGNATURE =
      "getSequenceKeyForAdminActionInfo(AdminActionInfo)";
    TRACE.entering(SIGNATURE, new Object[] { adminActionInfo });

    // A null adminActionInfo is rejected inside this call, before the sequence number is read
    // below.
    SerializationContext serializationCtx =
      getSerializationContextForAdminActionInfo(adminActionInfo);
    String scString = serializationCtx.getContextValue();
    SequenceKey sequenceKey =
      new SequenceKeyImpl(
        scString,
        new Integer(adminActionInfo.getSequenceNumber()));

    TRACE.exiting(SIGNATURE, sequenceKey);
    return sequenceKey;

  }

  /**
   * Reads the serialization context values stored for the message. The protocol in the admin info
   * selects the handler, which decides which context definition is filled. A missing row raises a
   * MessagingException.
   */
  public SerializationContext getSerializationContextForAdminActionInfo(AdminActionInfo adminActionInfo)
    throws MessagingException {

    final String SIGNATURE =
      "getSerializationContextForAdminActionInfo(AdminActionInfo)";
    TRACE.entering(SIGNATURE, new Object[] { adminActionInfo });
    SerializationContext serializationCtx = null;
    MessageKey msgKey = null;
    Connection connection = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;
    String protocol = null;

    if (adminActionInfo == null) {
      String error =
        "Cannot retrieve SerializationContext. The given AdminActionInfo is null.";
      TRACE.errorT(SIGNATURE, error);
      throw new MessagingException(error);
    }

    msgKey = adminActionInfo.getMessageKey();
    protocol = adminActionInfo.getProtocol();

    try {
      connection =
        MessagingSystem.getResources().getDBConnection();
      EventHandler handler =
        MessagingSystem.lookup(protocol);
      serializationCtx =
        handler.getSerializationContextDefinition();
      stmt =
        SQLHelper.createSelectSCForMsgKey(
          connection,
          serializationCtx,
          msgKey);
      rs = stmt.executeQuery();
      if (rs.next()) {
        SQLHelper.readSCValuesFromResultSet(serializationCtx, rs);

      }
      else {
        String error =
          "Message "
            + msgKey
            + " not availabe in database.";
        TRACE.errorT(SIGNATURE, error);
        throw new MessagingException(error);
      }
    }
    catch (SQLException e) {
      TRACE.catching(SIGNATURE, e);
      String error =
        "Could not retrieve SerializationContext from database for message "
          + msgKey
          + ". Reason: "
          + e;
      TRACE.errorT(SIGNATURE, error);
      MessagingException mex = new MessagingException(error, e);
      TRACE.throwing(SIGNATURE, mex);
      throw mex;
    }
    finally {
      finalizeDB(connection, stmt, rs);
    }
    TRACE.exiting(SIGNATURE, serializationCtx);
    return serializationCtx;
  }

  /**
   * Closes the result set, then releases statement and connection.
   */
  private void finalizeDB(
    Connection connection,
    Statement statement,
    ResultSet resultSet) {
    final String SIGNATURE =
      "finalizeDB(Connection, Statement, ResultSet)";
    TRACE.entering(
      SIGNATURE,
      new Object[] { connection, statement, resultSet });
    try {
      if (resultSet != null) {
        resultSet.close();
      }
    }
    catch (Exception e) {
      TRACE.catching(SIGNATURE, e);
    }
    finalizeDB(connection, statement);
  }

}
