package com.sap.engine.messaging.impl.core.store;

import com.sap.engine.interfaces.messaging.api.Action;
import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessageStatus;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.Party;
import com.sap.engine.interfaces.messaging.api.Service;
import com.sap.engine.interfaces.messaging.api.systemstatus.ScheduleEntry;
import com.sap.engine.messaging.impl.core.BlackList;
import com.sap.engine.messaging.impl.core.MessageController;
import com.sap.engine.messaging.impl.core.MessageType;
import com.sap.engine.messaging.impl.core.queue.Queue;
import com.sap.engine.messaging.impl.core.scheduler.ScheduleEntryImpl;
import com.sap.engine.messaging.impl.core.status.MessageStatusTuple;
import com.sap.engine.messaging.impl.core.status.StatusCollector;
import com.sap.engine.messaging.impl.core.status.StatusCollectorDataImpl;
import com.sap.engine.messaging.impl.core.status.StatusCollectorKeyData;
import com.sap.engine.messaging.impl.core.status.StatusCollectorSchedulerData;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.auditlog.AuditLogStatus;
import com.sap.aii.af.service.auditlog.AuditMessageKey;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Hashtable;
import java.util.LinkedList;

public class MessageStore {
    /** タイムスタンプを元にメッセージキューにロードするメッセージキーを作成する */
    public LinkedList getQueueLoadableKeys (Queue queue, long timeStamp, boolean recoverFromDBLoss) {
        String SIGNATURE = "getQueueLoadableKeys(Queue, TimeStamp, boolean)";
        TRACE.entering (SIGNATURE, new Object[]{queue, new Timestamp(timeStamp), new Boolean(recoverFromDBLoss)});

        LinkedList collectorData = new LinkedList();

        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            connection = MessagingSystem.getResources().getDBConnection();
            stmt = SQLHelper.createQueueLoadableKeysQuery (connection, timeStamp, queue);
            rs = stmt.executeQuery();

            String messageId = null;
            String directionString = null;
            while (rs.next()) {
                try {
                    messageId = SQLHelper.getResultString(rs, "MSG_ID");
                    directionString = SQLHelper.getResultString(rs, "DIRECTION");
                    MessageDirection messageDirection = MessageDirection.valueOf (directionString);
                    MessageKey key = new MessageKey (messageId, messageDirection);
                    String connectionName = queue.getConnectionName();
                    MessageType msgType = queue.getType();

                    StatusCollectorDataImpl data = null;
                    // While statusLog is false, no status data is built and each key data holds
                    // null.
                    if (statusLog) {
                        Party senderParty = new Party (SQLHelper.getResultString(rs, "FROM_PARTY_NAME"));
                        Service senderService = new Service (SQLHelper.getResultString(rs, "FROM_SERVICE_NAME"));
                        Party receiverParty = new Party (SQLHelper.getResultString(rs, "TO_PARTY_NAME"));
                        Service receiverService = new Service (SQLHelper.getResultString(rs, "TO_SERVICE_NAME"));
                        Action action = new Action (SQLHelper.getResultString (rs, "ACTION_NAME"), 
                                                    SQLHelper.getResultString (rs, "ACTION_TYPE"));
                        MessageStatus newStatus = MessageStatus.valueOf(SQLHelper.getResultString(rs, "STATUS"));
                        MessageStatus oldStatus = null;

                        DeliverySemantics deliverySemantics = DeliverySemantics.valueOf (SQLHelper.getResultString(rs, "DELIVERY_SEMANTICS"));
                        long sentRecvTime = SQLHelper.getResultLong (rs.getTimestamp("SENT_RECV_TIME"));
                        long tranDelvTime = SQLHelper.getResultLong (rs.getTimestamp("TRAN_DELV_TIME"));

                        data = new StatusCollectorDataImpl (senderParty, senderService,
                                                            receiverParty, receiverService, action,
                                                            newStatus, oldStatus,
                                                            connectionName, deliverySemantics, msgType,
                                                            tranDelvTime, sentRecvTime, true);
                        ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "StatusCollectorDataImpl for queue loadable keys successfully set");
                    }

                    StatusCollectorKeyData keyData = new StatusCollectorKeyData(key, data);
                    // Key data is added even when data is null, so the list has one element per
                    // decoded row.
                    collectorData.add(keyData);
                } catch (Exception e) {
                    TRACE.catching (SIGNATURE, e);
                    TRACE.errorT (SIGNATURE, "Could not create queueable key for queue {0}, id: {1}, direction: {2}, due to {3}",
                                            new Object[]{queue.getQueueName(), messageId, directionString, e.getMessage()});
                    // The per-row catch keeps one bad row, such as an unknown direction or status,
                    // from aborting the whole load. The id and direction logged are the last
                    // values read.
                    continue;
                }
            }
        } catch (SQLException e) {
            TRACE.catching (SIGNATURE, e);
            String error = "Could not load Queue from database. Reason: " + e.toString();
            TRACE.errorT(SIGNATURE, error);
        } finally {
            // finalizeDB gets whatever was opened, so any of the three may still be null if an
            // earlier step failed.
            finalizeDB (connection, stmt, rs);
        }
        return collectorData;
    }

    /**
     * Loads every queueable message at startup and groups the StatusCollectorKeyData by queue
     * name. A row that cannot be decoded is logged and skipped. A query failure is rethrown as a
     * MessagingException.
     */
    public Hashtable cacheQueueLoadableKeys (long timeStamp) throws MessagingException {
        String SIGNATURE = "cacheQueueLoadableKeys(TimeStamp)";
        TRACE.entering(SIGNATURE, new Object[] {new Timestamp(timeStamp)});

        Hashtable queueLoadableKeys = new Hashtable();
        // This check comes before any database access. Loading after startup is refused with a
        // MessagingException.
        if (MessagingSystem.isStarted()) {
            String error = "Illegal attempt to load queue messages. Must be done at startup.";
            TRACE.errorT (SIGNATURE, error);
            throw new MessagingException (error);
        }

        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            connection = MessagingSystem.getResources().getDBConnection();
            stmt = SQLHelper.createQueueLoadableKeysQuery (connection, timeStamp);
            rs = stmt.executeQuery();

            String messageId = null;
            String directionString = null;
            String connectionName = null;
            MessageType msgType = null;

            while (rs.next()) {
                try {
                    messageId = SQLHelper.getResultString (rs, "MSG_ID");
                    directionString = SQLHelper.getResultString (rs, "DIRECTION");
                    connectionName = SQLHelper.getResultString (rs, "CONN_NAME");
                    msgType = MessageType.valueOf (SQLHelper.getResultString (rs, "MSG_TYPE"));

                    MessageDirection messageDirection = MessageDirection.valueOf (directionString);
                    MessageKey key = new MessageKey (messageId, messageDirection);

                    Party senderParty = new Party (SQLHelper.getResultString (rs, "FROM_PARTY_NAME"));
                    Service senderService = new Service (SQLHelper.getResultString (rs, "FROM_SERVICE_NAME"));
                    Party receiverParty = new Party (SQLHelper.getResultString (rs, "TO_PARTY_NAME"));
                    Service receiverService = new Service (SQLHelper.getResultString (rs, "TO_SERVICE_NAME"));
                    Action action = new Action (SQLHelper.getResultString (rs, "ACTION_NAME"),
                                                SQLHelper.getResultString (rs, "ACTION_TYPE"));
                    MessageStatus newStatus = MessageStatus.valueOf (SQLHelper.getResultString (rs, "STATUS"));
                    MessageStatus oldStatus = null;

                    // Delivery semantics are fixed to ExactlyOnceInOrder rather than read from the
                    // row as getQueueLoadableKeys does.
                    DeliverySemantics deliverySemantics = DeliverySemantics.ExactlyOnceInOrder;
                    long sentRecvTime = SQLHelper.getResultLong (rs.getTimestamp ("SENT_RECV_TIME"));
                    long tranDelvTime = SQLHelper.getResultLong (rs.getTimestamp ("TRAN_DELV_TIME"));

                    StatusCollectorDataImpl data = new StatusCollectorDataImpl (
                                                        senderParty, senderService, receiverParty, receiverService, action,
                                                        newStatus, oldStatus, connectionName, deliverySemantics, msgType,
                                                        tranDelvTime, sentRecvTime, true);
                    ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "StatusCollectorDataImpl for queue loadable cache successfully set");

                    // The status collector is updated before the blacklist and status changes
                    // below. If a later step throws, the collector has seen the row even though it
                    // is not added to the map.
                    if (statusLog) {
                        StatusCollector.getInstance().update(key, data);
                        StatusCollector.getInstance().traceStatus (
                                                                key, data.getNewStatus(), data.getOldStatus(),
                                                                "Load Queue Messages");
                    }

                    MessageController controller = new MessageController();

                    // Only messages loaded in DELIVERING status take part in blacklisting. A
                    // listed one is set to NON_DELIVERED and left out of the result. An unlisted
                    // one is added to the list, so a later load that finds it DELIVERING again
                    // while it is still listed drops it.
                    boolean checkBlacklisting =
                            BlackList.isEnabled() && MessageStatus.DELIVERING.equals(newStatus);
                    if (checkBlacklisting && BlackList.contains(key)) {
                        // The tuple takes the new status first and the status being replaced
                        // second.
                        MessageStatusTuple mst = new MessageStatusTuple (MessageStatus.NON_DELIVERED, newStatus);
                        controller.updateMessageStatus(key, mst);
                        Audit.addAuditLogEntry(new AuditMessageKey (key), AuditLogStatus.ERROR,
                                               "Status of message in BLacklist set to NDLV");
                        continue;
                    } else if (checkBlacklisting) {
                        Audit.addAuditLogEntry (new AuditMessageKey (key), AuditLogStatus.WARNING,
                                                "Adding message to BlackList");
                        BlackList.add(key);
                    }

                    // Every loaded message that is not already TO_BE_DELIVERED is switched to that
                    // status for redelivery. The data stored below still carries the status read
                    // from the row.
                    if(newStatus != MessageStatus.TO_BE_DELIVERED) {
                        MessageStatusTuple mst = new MessageStatusTuple (MessageStatus.TO_BE_DELIVERED, newStatus);
                        controller.updateMessageStatus (key, mst);
                    }
                    // The grouping key is the connection name followed by the string form of the
                    // type. For example, connection "c1" and a type printing as "T" give "c1T".
                    String queueName = new StringBuffer().append(connectionName).append(msgType).toString();
                    LinkedList msgKeys = (LinkedList) queueLoadableKeys.get(queueName);
                    if (msgKeys == null) {
                        msgKeys = new LinkedList();
                        queueLoadableKeys.put (queueName, msgKeys);
                    }
                    StatusCollectorKeyData sckd = new StatusCollectorKeyData (key, data);

                    msgKeys.add(sckd);
                } catch (Exception e) {
                    TRACE.catching (SIGNATURE, e);
                    TRACE.errorT (SIGNATURE, "Could not create queueable key for id: {0}, direction: {1}. Reason: {2}",
                                  new Object[] {messageId, directionString, e});
                    continue;
                }
            }
            // Returning inside the try still runs finalizeDB in the finally block.
            return queueLoadableKeys;
        } catch (SQLException e) {
            TRACE.catching(SIGNATURE, e);
            String error = new StringBuffer().append ("Failed to load queueable messages from database. Reason: ").append(e).toString();
            TRACE.errorT (SIGNATURE, error);
            MessagingException mex = new MessagingException (error, e);
            throw mex;
        } finally {
            finalizeDB (connection, stmt, rs);
        }
    }

    /** タイムスタンプを元に、スケジュールエントリをロードする */
    public LinkedList getSchedulerLoadableEntries (long timeStamp) {
        String SIGNATURE = "getSchedulerLoadableEntries(long)";
        TRACE.entering(SIGNATURE, new Object[] {new Long (timeStamp)});

        LinkedList entries = new LinkedList();
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            String sql = SQLHelper.LOAD_SCHEDULER;
            connection = MessagingSystem.getResources().getDBConnection();
            stmt = connection.prepareStatement(sql);
            ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "sql: {0}", new Object[] {sql});

            // A timestamp of zero or less means the current time is used as the query bound.
            if (timeStamp > 0) {
                stmt.setTimestamp (1, new Timestamp (timeStamp));
            } else {
                stmt.setTimestamp (1, new Timestamp (System.currentTimeMillis()));
            }

            rs = stmt.executeQuery();

            String messageId = null;
            String directionString = null;
            while (rs.next()) {
                try {
                    messageId = SQLHelper.getResultString (rs, "MSG_ID");
                    directionString = SQLHelper.getResultString (rs, "DIRECTION");

                    MessageDirection messageDirection = MessageDirection.valueOf (directionString);
                    MessageKey key = new MessageKey (messageId, messageDirection);

                    // A NULL SCHEDULE_TIME makes getTimestamp return null, so getTime throws. The
                    // row is skipped by the catch below.
                    Long scheduleTime = new Long (rs.getTimestamp("SCHEDULE_TIME").getTime());

                    String connectionName = SQLHelper.getResultString (rs, "CONN_NAME");
                    MessageType messageType = MessageType.valueOf(SQLHelper.getResultString (rs, "MSG_TYPE"));

                    Party senderParty = new Party (SQLHelper.getResultString (rs, "FROM_PARTY_NAME"));
                    Service senderService = new Service (SQLHelper.getResultString (rs, "FROM_SERVICE_NAME"));
                    Party receiverParty = new Party (SQLHelper.getResultString (rs, "TO_PARTY_NAME"));
                    Service receiverService = new Service (SQLHelper.getResultString (rs, "TO_SERVICE_NAME"));
                    Action action = new Action (SQLHelper.getResultString (rs, "ACTION_NAME"),
                                                SQLHelper.getResultString (rs, "ACTION_TYPE"));
                    MessageStatus newStatus = MessageStatus.WAITING;
                    MessageStatus oldStatus = null;

                    DeliverySemantics deliverySemantics = DeliverySemantics.valueOf (SQLHelper.getResultString (rs, "DELIVERY_SEMANTICS"));
                    long sentRecvTime = SQLHelper.getResultLong (rs.getTimestamp("SENT_RECV_TIME"));
                    long tranDelvTime = SQLHelper.getResultLong (rs.getTimestamp("TRAN_DELV_TIME"));

                    StatusCollectorDataImpl data = new StatusCollectorDataImpl (
                                                        senderParty, senderService, receiverParty, receiverService, action,
                                                        newStatus, oldStatus, connectionName, deliverySemantics,
                                                        messageType, tranDelvTime, sentRecvTime, true);
                    ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "StatusCollectorDataImpl for scheduler successfully set");

                    // The receiver data passed on comes from the status data just built, so both
                    // objects describe the same receiver.
                    ScheduleEntry entry = new ScheduleEntryImpl (key, scheduleTime, connectionName, messageType, data.getReceiverData());

                    StatusCollectorSchedulerData scsd = new StatusCollectorSchedulerData (entry, data);
                    entries.add (scsd);
                } catch (Exception e) {
                    TRACE.catching (SIGNATURE, e);
                    TRACE.errorT (SIGNATURE, "Could not create schedule entry key due to {0}",
                                  new Object[] {e.getMessage()});
                    continue;
                }
            }
        } catch (SQLException e) {
            TRACE.catching(SIGNATURE, e);
        } finally {
            this.finalizeDB (connection, stmt, rs);
        }
        return entries;
    }

    /**
     * Like getSchedulerLoadableEntries, but groups bare ScheduleEntry objects by queue name and
     * feeds the status collector. Unlike cacheQueueLoadableKeys, it has no startup check and never
     * throws on SQL errors.
     */
    public Hashtable cacheSchedulerLoadableEntries(long timeStamp) {
        String SIGNATURE = "cacheSchedulerLoadableEntries(long)";
        TRACE.entering (SIGNATURE, new Object[] {new Long(timeStamp)});

        Hashtable schedulableKeys = new Hashtable();
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            String sql = SQLHelper.LOAD_SCHEDULER;
            connection = MessagingSystem.getResources().getDBConnection();
            stmt = connection.prepareStatement(sql);
            ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "sql: {0}", new Object[] {sql});

            // Zero or negative means "now", as in getSchedulerLoadableEntries.
            if (timeStamp > 0) {
                stmt.setTimestamp(1, new Timestamp (timeStamp));
            } else {
                stmt.setTimestamp(1, new Timestamp (System.currentTimeMillis()));
            }

            rs = stmt.executeQuery();

            String messageId = null;
            String directionString = null;
            while (rs.next()) {
                try {
                    messageId = SQLHelper.getResultString (rs, "MSG_ID");
                    directionString = SQLHelper.getResultString(rs, "DIRECTION");

                    MessageDirection messageDirection = MessageDirection.valueOf(directionString);
                    MessageKey key = new MessageKey (messageId, messageDirection);

                    Long scheduleTime = new Long (rs.getTimestamp ("SCHEDULE_TIME").getTime());

                    String connectionName = SQLHelper.getResultString (rs, "CONN_NAME");
                    MessageType messageType = MessageType.valueOf (SQLHelper.getResultString (rs, "MSG_TYPE"));

                    Party senderParty = new Party (SQLHelper.getResultString (rs, "FROM_PARTY_NAME"));
                    Service senderService = new Service (SQLHelper.getResultString (rs, "FROM_SERVICE_NAME"));
                    Party receiverParty = new Party (SQLHelper.getResultString (rs, "TO_PARTY_NAME"));
                    Service receiverService = new Service (SQLHelper.getResultString (rs, "TO_SERVICE_NAME"));
                    Action action = new Action (SQLHelper.getResultString (rs, "ACTION_NAME"),
                                                SQLHelper.getResultString (rs, "ACTION_TYPE"));
                    MessageStatus newStatus = MessageStatus.WAITING;
                    MessageStatus oldStatus = null;

                    // As in cacheQueueLoadableKeys, semantics are fixed to ExactlyOnceInOrder
                    // instead of read from the row.
                    DeliverySemantics deliverySemantics = DeliverySemantics.ExactlyOnceInOrder;
                    long sentRecvTime = SQLHelper.getResultLong (rs.getTimestamp ("SENT_RECV_TIME"));
                    long tranDelvTime = SQLHelper.getResultLong (rs.getTimestamp ("TRAN_DELV_TIME"));

                    StatusCollectorDataImpl data = new StatusCollectorDataImpl(
                                                            senderParty, senderService, receiverParty, receiverService, action,
                                                            newStatus, oldStatus, connectionName, deliverySemantics,
                                                            messageType, tranDelvTime, sentRecvTime, true);
                    ((com.sap.aii.af.service.trace.Trace) TRACE).debugT (SIGNATURE, "StatusCollectorDataImpl for sequencer cache successfully set");

                    ScheduleEntry entry = new ScheduleEntryImpl(key, scheduleTime, connectionName,
                                                                messageType, data.getReceiverData());

                    // Same grouping key as in cacheQueueLoadableKeys, so queue and scheduler maps
                    // line up per connection and type.
                    String queueName = new StringBuffer().append(connectionName).append(messageType).toString();
                    LinkedList entries = (LinkedList) schedulableKeys.get (queueName);
                    if (entries == null) {
                        entries = new LinkedList();
                        schedulableKeys.put (queueName, entries);
                    }
                    // The entry goes into the map before the status collector update. If the
                    // update throws, the entry stays queued and the catch only logs.
                    entries.add (entry);

                    if (statusLog) {
                        StatusCollector.getInstance().update(key, data);
                        StatusCollector.getInstance().traceStatus(key, data.getNewStatus(), data.getOldStatus(),
                                                                  "Load Wait Messages");
                    }
                } catch (Exception e) {
                    TRACE.catching (SIGNATURE, e);
                    TRACE.errorT (SIGNATURE, "Failed to create schedule entry key. Reason: {0}", new Object[] {e});
                    continue;
                }
            }
        } catch (SQLException e) {
            // Only traced. The map holds whatever rows were read before the failure.
            TRACE.catching(SIGNATURE, e);
        } finally {
            this.finalizeDB(connection, stmt, rs);
        }
        return schedulableKeys;
    }

    private static final Trace TRACE = new Trace ("$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/store/MessageStore.java#1 $");
    /**
     * Gates every StatusCollector call. In getQueueLoadableKeys, it also decides whether status
     * data is built at all.
     */
    private boolean statusLog = false;
}
