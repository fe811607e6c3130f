/*
 * Keeps a shared in-memory table that maps sequence keys (a serialization context string plus a
 * sequence number) to the message keys of messages held back until their predecessor is done.
 * Messages enter the table through put, putBack or the held-message loaders. They leave it through
 * remove, removeNext or trigger, and trigger also moves the successor of a given key to
 * TO_BE_DELIVERED and puts it into the queue. The two hasFinalPredecessor methods read the
 * predecessor's status from XI_AF_MSG to decide whether a message may go ahead. Every method that
 * reads or changes the table synchronizes on the table object itself, and the loaders rebuild the
 * table from the store one protocol at a time.
 */
package com.sap.engine.messaging.impl.core.sequencer;

import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessageStatus;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.systemstatus.SequenceKey;
import com.sap.engine.messaging.impl.core.MessageController;
import com.sap.engine.messaging.impl.core.queue.QueueMessage;
import com.sap.engine.messaging.impl.core.status.MessageStatusTuple;
import com.sap.engine.messaging.impl.core.status.StatusCollector;
import com.sap.engine.messaging.impl.core.status.StatusCollectorDataImpl;
import com.sap.engine.messaging.impl.core.status.StatusCollectorSequencerData;
import com.sap.engine.messaging.impl.core.store.AdminActionInfo;
import com.sap.engine.messaging.impl.core.store.MessageStore;
import com.sap.engine.messaging.impl.core.store.QueueInsertData;
import com.sap.engine.messaging.impl.core.store.SQLHelper;
import com.sap.engine.messaging.impl.util.performance.PerformanceAPI;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.engine.interfaces.messaging.spi.SerializationContext;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.auditlog.AuditLogStatus;
import com.sap.aii.af.service.auditlog.AuditMessageKey;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

/**
 * A single instance per class loader is handed out by getInstance, but the table and the store
 * reference are static fields that the private constructor reassigns, so building a new instance
 * resets shared state.
 */
public class MessageSequencer {
    public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/sequencer/MessageSequencer.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);
    private static MessageSequencer singleton;
    /**
     * Taken from MessageStore.getInstance() in the constructor; trigger and the admin-action check
     * fetch the store again locally instead of using this field.
     */
    private static MessageStore store;
    /**
     * Keys are SequenceKey objects and values are MessageKey objects; at most one message is held
     * per key, and a later put under the same key replaces the earlier value.
     */
    private static Hashtable sequencer; //sequencer <SequenceKey, MessageKey>
    /**
     * Read only by the loader, which updates the StatusCollector for each newly loaded entry when
     * this is set.
     */
    private boolean statusLog; //whether the internal status log is enabled

    private MessageSequencer() {
        final String SIGNATURE = "MessageSequencer()";
        TRACE.entering(SIGNATURE);
        // Any configured value other than the exact string "disabled" turns the status log on, and
        // an unset property counts as "disabled".
        if (!MessagingSystem.getProperty("system.statusLog",
                "disabled").equals(
                "disabled")) {
            statusLog = true;
        }
        store = MessageStore.getInstance();
        // A fresh empty table replaces whatever the static field held, so entries from an earlier
        // instance are lost when getInstance creates a new one after destroy.
        sequencer = new Hashtable();
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Creates the instance lazily on the first call, and the static table exists only after that,
     * so getStatus depends on getInstance having run once.
     */
    public static MessageSequencer getInstance() {
        final String SIGNATURE = "getInstance()";
        TRACE.entering(SIGNATURE);
        if (singleton == null) {
            singleton = new MessageSequencer();
        }
        TRACE.exiting(SIGNATURE, singleton);
        return singleton;
    }
    
    /**
     * Only drops the instance reference; the static table keeps its entries until the next
     * getInstance call builds a new instance and replaces it.
     */
    public static synchronized void destroy() {
        final String SIGNATURE = "destroy()";
        TRACE.entering(SIGNATURE);
        singleton = null;
        TRACE.exiting(SIGNATURE);
    }    

    /**
     * Returns a shallow copy, so callers can iterate it without holding the lock, and changes to
     * the copy never reach the sequencer; keys and values are the same objects in both.
     */
    public static Hashtable getStatus() {
        final String SIGNATURE = "getStatus()";
        TRACE.entering(SIGNATURE);
        Hashtable status = (Hashtable) sequencer.clone();
        TRACE.exiting(SIGNATURE, status);
        return status;
    }

    /**
     * Removes the entry for exactly this key and returns true only if one was present, so a second
     * call with the same key returns false.
     */
    public boolean remove(SequenceKey key) {
        final String SIGNATURE = "remove(SequenceKey)";
        TRACE.entering(SIGNATURE, new Object[] { key });
        boolean removed = false;
        TRACE.debugT(SIGNATURE, "Getting lock on sequencer.");
        synchronized (sequencer) {
            TRACE.debugT(SIGNATURE, "Got lock on sequencer.");
            MessageKey value = (MessageKey) sequencer.remove(key);
            if (value != null) {
                TRACE.infoT(SIGNATURE,
                        "Removed message {0} from sequencer for key {1}.",
                        new Object[] { value, key });
                removed = true;
                PerformanceAPI.addPerformanceMeasuringPoint(value,
"Message_Remove_From_Sequencer");
            } else {
                TRACE.infoT(SIGNATURE,
                        "Message {0} could not be removed from sequencer: Not found.",
                        new Object[] { key });
            }
            TRACE.debugT(SIGNATURE, "Releasing lock on sequencer.");
        }
        TRACE.debugT(SIGNATURE, "Released lock on queue.");
        TRACE.exiting(SIGNATURE, new Boolean(removed));
        return removed;
    }

    /**
     * Looks up the successor of the given message: for a message with sequence number 4 it builds
     * the key for number 5 in the same serialization context, removes that entry and returns its
     * message key, or null if no successor is parked.
     */
    public MessageKey removeNext(QueueMessage qmsg) {
        final String SIGNATURE = "removeNext(QueueMessage)";
        TRACE.entering(SIGNATURE, new Object[] { qmsg });
        MessageKey nextMessageKey = null;
        // The context comes from the transportable message, which getSequenceKey casts to Message,
        // so qmsg must carry a Message implementation.
        SequenceKey key = getSequenceKey(qmsg, qmsg.getTransportableMessage()
                .getSequenceNumber() + 1);
        TRACE.debugT(SIGNATURE, "Getting lock on sequencer.");
        synchronized (sequencer) {
            TRACE.debugT(SIGNATURE, "Got lock on sequencer.");
            nextMessageKey = (MessageKey) sequencer.remove(key);
            if (nextMessageKey != null) {
                TRACE.infoT(SIGNATURE, "Removed message {0} from sequencer.",
                        new Object[] { nextMessageKey });
                PerformanceAPI.addPerformanceMeasuringPoint(nextMessageKey,
"Message_Remove_From_Sequencer");
            }
            TRACE.debugT(SIGNATURE, "Releasing lock on sequencer.");
        }
        TRACE.debugT(SIGNATURE, "Released lock on sequencer.");
        TRACE.exiting(SIGNATURE, nextMessageKey);
        return nextMessageKey;
    }

    /**
     * Builds the same successor key as removeNext (sequence number plus one, same context) but
     * leaves the table unchanged.
     */
    public SequenceKey getNextSequenceKey(QueueMessage qmsg) {
        final String SIGNATURE = "getNextSequenceKey(QueueMessage)";
        TRACE.entering(SIGNATURE, new Object[] { qmsg });
        SequenceKey nextSequenceKey = getSequenceKey(qmsg, qmsg
                .getTransportableMessage().getSequenceNumber() + 1);
        TRACE.exiting(SIGNATURE, nextSequenceKey);
        return nextSequenceKey;
    }

    /**
     * Key for the message's own sequence number, which put uses to park the message under its own
     * position.
     */
    private SequenceKey getSequenceKey(QueueMessage qmsg) {
        final String SIGNATURE = "getSequenceKey(QueueMessage)";
        TRACE.entering(SIGNATURE, new Object[] { qmsg });
        SequenceKey key = getSequenceKey(qmsg, qmsg.getTransportableMessage()
                .getSequenceNumber());
        TRACE.exiting(SIGNATURE, key);
        return key;
    }

    /**
     * Casts the transportable message to Message to read its serialization context string, so a
     * transportable message that is not a Message causes a ClassCastException.
     */
    private SequenceKey getSequenceKey(QueueMessage qmsg, int sequenceNumber) {
        final String SIGNATURE = "getSequenceKey(QueueMessage, int)";
        TRACE.entering(SIGNATURE, new Object[] { qmsg, new Integer(sequenceNumber) });
        String serializationContext = ((Message) qmsg.getTransportableMessage())
                .getSerializationContext();
        Integer seqNo = new Integer(sequenceNumber);
        SequenceKey key = new SequenceKeyImpl(serializationContext, seqNo);
        TRACE.exiting(SIGNATURE, key);
        return key;
    }

    /**
     * Triggers the Sequencer with the given SequenceKey: the message with the
     * next sequence number is removed from the sequencer, set to status
     * TO_BE_DELIVERED and put into the queue. Older entries of the same
     * sequence are removed from the sequencer.
     * 
     * If putting the next message into the queue fails, its entry is put back
     * into the sequencer and the error is rethrown.
     * 
     * @param seqKey
     *            SequenceKey that triggered the Sequencer
     */
    public void trigger(SequenceKey seqKey) throws Exception {
        final String SIGNATURE = "trigger(SequenceKey)";
        TRACE.entering(SIGNATURE, new Object[] { seqKey });
        // The successor key is computed by SequenceKeyImpl from the triggering key; everything
        // below compares against this key and against seqKey itself.
        SequenceKey nextSequenceKey = SequenceKeyImpl
                .getNextSequenceKey(seqKey);
        // collect old sequence keys that should be removed.
        boolean nextKeyAvailable = false;
        // Holds the keys collected during the scan; they are removed only after the successor has
        // been handled, and only if that handling did not throw.
        List removableEntries = new ArrayList();

        try {
            // 1. get entries in sync block
            synchronized (sequencer) {
                // One locked pass over all keys does two things. It notes whether the successor
                // key is present, and it collects each key for which belongsToSequence holds and
                // hasGreaterSequenceNumber(seqKey) is false. Following the class comment, for
                // seqKey (A,5) with entries (A,3), (A,6) and (A,8), (A,6) is found and (A,3) is
                // collected.
                Enumeration seqKeys = sequencer.keys();
                while (seqKeys.hasMoreElements()) {
                    SequenceKey curSeqKey = (SequenceKey) seqKeys
                            .nextElement();
                    if (nextSequenceKey.belongsToSequence(curSeqKey)) {
                        if (curSeqKey.equals(nextSequenceKey)) {
                            nextKeyAvailable = true;
                            // Skipping the rest of the loop body keeps the successor key out of
                            // removableEntries, since it is handled separately below.
                            continue;
                        } 
                        if (!curSeqKey.hasGreaterSequenceNumber(seqKey)) {
                            removableEntries.add(curSeqKey);
                        }
                    }
                }
            }

            // 2.remove this entry if it exists
            if (nextKeyAvailable) {
                // remove message as we should deliver the next message but
                // perform this on a new lock
                MessageKey messageKey;
                // The successor is removed under a second, separate lock, so another thread may
                // have taken it between the scan and here; the null check below covers that case.
                synchronized (sequencer) {
                    messageKey = (MessageKey) sequencer
                            .remove(nextSequenceKey);
                }

                AuditMessageKey auditMsgKey = null;
                // Entry was already removed
                if (messageKey == null) {
                    TRACE.warningT(
                            SIGNATURE,
                            "Next SequenceKey already removed from the Sequencer: {0}",
                            new Object[] { nextSequenceKey });
                } else {
                    PerformanceAPI.addPerformanceMeasuringPoint(messageKey,
"Message_Remove_From_Sequencer");
                    // The audit key is created only after an actual removal, which limits the
                    // error entry and the flush in finally to the case where a message was taken.
                    auditMsgKey = new AuditMessageKey(messageKey);

                    try {
                        // 3. Put next message in queue
                        MessageStore store = MessageStore.getInstance();
                        MessageController controller = new MessageController();

                        TRACE.debugT(
                                SIGNATURE,
                                "The sequencer was triggered by another cluster node. The status will be updated to TBDL and message will be put into the queue.");
                        Audit.addAuditLogEntry(auditMsgKey,
                                AuditLogStatus.SUCCESS,
                                "MS_SEQUENCER_TRIGGER");

                        // The stored status is updated first and the message is queued second; a
                        // failure in either step lands in the catch block, which restores the
                        // table entry.
                        MessageStatusTuple mst = new MessageStatusTuple(
                                MessageStatus.TO_BE_DELIVERED,
                                MessageStatus.HOLDING);
                        controller.updateMessageStatus(messageKey, mst);
                        // Connection name, message type and receiver data for the queue insert are
                        // read back from the store for this message key, and null is passed as the
                        // fourth argument.
                        QueueInsertData queueInsertData = store
                                .getQueueInsertData(messageKey);
                        controller.putMessageInQueue(messageKey, queueInsertData
                                .getConnectionName(), queueInsertData
                                .getMessageType(), null, queueInsertData
                                .getReceiverData());
                    } catch (Exception ex) {
                        TRACE.catchingFatal(SIGNATURE, ex);
                        // Restores the successor entry under its original key so that a later
                        // trigger or removeNext can find it again.
                        if (messageKey != null) {
                            TRACE
                                    .debugT(
                                            SIGNATURE,
                                            "Putting back previously removed SequenceKey and MsgKey: {0}/{1} ",
                                            new Object[] { nextSequenceKey,
                                                    messageKey });
                            synchronized (sequencer) {
                                sequencer.put(nextSequenceKey, messageKey);
                                PerformanceAPI.addPerformanceMeasuringPoint(
                                        messageKey, "Message_Put_In_Sequencer");
                            }
                        }
                        if (auditMsgKey != null) {
                            Audit
                                    .addAuditLogEntry(
                                            auditMsgKey,
                                            AuditLogStatus.ERROR,
                                            "MS_SEQUENCER_TRIGGER_ERROR",
                                            new Object[] { nextSequenceKey,
                                                    ex });
                        }
                        // Rethrowing reaches the outer catch, which traces again and rethrows, so
                        // on this path the old entries collected during the scan stay in the
                        // table.
                        throw ex;
                    } finally {
                        // flush audit entries
                        if (auditMsgKey != null) {
                            // Runs on success and on failure, so the success or error audit entry
                            // written above is always flushed for a removed message.
                            Audit.flushAuditLogEntries(auditMsgKey);
                        }
                    }
                }
            }

            // Cleanup happens under a third lock and removes by key, so an entry put under one of
            // the collected keys after the scan is removed as well.
            if (removableEntries.size() > 0) {
                TRACE.debugT(SIGNATURE,
                        "Removing {0} old entries from Sequencer for SC {1}.",
                        new Object[] { new Integer(removableEntries.size()),
                                seqKey.getSerializationContext() });
                synchronized (sequencer) {
                    Iterator removableEntriesIterator = removableEntries
                            .iterator();
                    while (removableEntriesIterator.hasNext()) {
                        sequencer.remove(removableEntriesIterator.next());
                    }
                }
            }
        } catch (Exception e) {
            TRACE.catchingFatal(SIGNATURE, e);
            TRACE
                    .fatalT(
                            SIGNATURE,
                            "Failed to trigger the Sequencer for the given {0} on this node. Reason: {1}",
                            new Object[] { nextSequenceKey, e });

            // Any failure from the scan, the removal, the queue insert or the cleanup is traced as
            // fatal here and passed on to the caller unchanged.
            throw e;
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Checks on the DB whether the predecessor was already finally processed.
     * 
     * @param qmsg
     * @param adminAction
     *            if true, a predecessor missing in the DB does not block the
     *            message
     * @return boolean true: If this is the first message of the sequence, the
     *         predecessor is DELIVERED or FAILED, or it is missing in the DB
     *         during an admin action. False in all other cases, also on DB
     *         errors.
     */
    public boolean hasFinalPredecessor(QueueMessage qmsg, boolean adminAction) {
        final String SIGNATURE = "hasFinalPredecessor(QueueMessage, boolean)";
        TRACE.entering(SIGNATURE, new Object[] { qmsg, new Boolean(adminAction) });
        boolean hasFinalPred = false;

        TransportableMessage tmsg = qmsg.getTransportableMessage();
        int curSeqNum = tmsg.getSequenceNumber();
        // Three cases: a number above 1 needs the database lookup, exactly 1 is the start of a
        // sequence and has no predecessor, and 0 or a negative number is traced as an error and
        // yields false.
        if (curSeqNum > 1) {
            Connection connection = null;
            PreparedStatement stmt = null;
            ResultSet rs = null;
            SerializationContext sc = qmsg.getTransportableMessage()
                    .getSerializationContextDefinition();
            try {
                connection = MessagingSystem.getResources().getDBConnection();
                // Selects the status of the row whose SEQUENCE_NBR is one less than the current
                // number, and SQLHelper appends the context filter. For a message with number 7 it
                // binds 6 at index 1, and the context parameters are bound from index 2 on.
                String sql = "SELECT STATUS FROM XI_AF_MSG WHERE SEQUENCE_NBR=? AND ";
                sql = sql + SQLHelper.createWhereClauseFromSC(sc);
                stmt = connection.prepareStatement(sql);
                stmt.setInt(1, curSeqNum - 1);
                SQLHelper.prepareWhereClauseFromSC(stmt, sc, 2);
                // The SQL and the parameter values are traced only when TRACE.beLogged(100) holds,
                // so the debug argument arrays are built only in that case.
                if (TRACE.beLogged(100)) {
                    TRACE.debugT(SIGNATURE, "sql: {0}", new Object[] { sql });
                    TRACE.debugT(SIGNATURE, "params: {0}; {1};", new Object[] {
                            new Integer(curSeqNum - 1),
                            sc.getContextValue() });
                }

                rs = stmt.executeQuery();
                // Only the first returned row is checked; any status other than DELIVERED or
                // FAILED leaves the result false, so the message keeps waiting.
                if (rs.next()) {
                    MessageStatus status = MessageStatus.valueOf(rs
                            .getString("STATUS"));
                    if ((status == MessageStatus.DELIVERED)
                            || (status == MessageStatus.FAILED)) {
                        hasFinalPred = true;
                    }
                } else {
                    // A missing predecessor row lets the message go ahead only during an admin
                    // action; otherwise it is traced as an error and the result stays false.
                    if (adminAction) {
                        // Predecessor is missing in the DB; the admin action
                        // lets the current message be processed anyway.
                        TRACE.warningT(
                                SIGNATURE,
                                "EOIO: Predecessor message (sc: {0} seqNo: {1}) is not available in DB. But current message {2} is still getting processed because of admin action.",
                                new Object[] { sc.getContextValue(),
                                        new Integer(curSeqNum - 1), qmsg.getMessageKey() });
                        hasFinalPred = true;
                    } else {
                        TRACE
                                .errorT(
                                        SIGNATURE,
                                        "EOIO: Could not check previous message status (sc: {0} seqNo: {1}) on DB for message {2}. Message not available in DB.",
                                        new Object[] { sc.getContextValue(),
                                                new Integer(curSeqNum - 1), qmsg.getMessageKey() });
                    }
                }
            } catch (Exception e) {
                TRACE.catching(SIGNATURE, e);
                TRACE
                        .errorT(
                                SIGNATURE,
                                "EOIO: Could not check previous message status (sc: {0} seqNo: {1}) on DB for message {2}. Reason: {3}",
                                new Object[] { sc.getContextValue(),
                                        new Integer(curSeqNum - 1), qmsg.getMessageKey(), e.getMessage() });
            } finally {
                // Closes the result set, then the statement, then the connection, each only if it
                // was opened before the failure point.
                try {
                    if (rs != null) {
                        rs.close();
                    }
                    if (stmt != null) {
                        stmt.close();
                    }
                    if (connection != null) {
                        connection.close();
                    }
                } catch (Exception e) {
                    TRACE.catching(SIGNATURE, e);
                    TRACE.errorT(SIGNATURE, "Could not release resources.");
                }
            }
        } // end curSeqNum > 1
        else if (curSeqNum == 1) {
            hasFinalPred = true;
        } else {
            // SeqNmr <= 0
            TRACE.errorT(SIGNATURE, "EOIO sequence numbers should start with 1.");
        }

        TRACE.exiting(SIGNATURE, new Boolean(hasFinalPred));
        return hasFinalPred;
    }

    /**
     * Works like the queue-message variant, with three differences. The serialization context
     * comes from the store for the admin action, a missing predecessor row always counts as final,
     * and database errors are thrown as MessagingException instead of returning false.
     */
    public boolean hasFinalPredecessor(AdminActionInfo adminActionInfo) throws MessagingException {
        final String SIGNATURE = "hasFinalPredecessor(AdminActionInfo)";
        TRACE.entering(SIGNATURE, new Object[] { adminActionInfo });
        boolean hasFinalPred = false;

        int curSeqNum = adminActionInfo.getSequenceNumber();
        MessageKey msgKey = adminActionInfo.getMessageKey();
        if (curSeqNum > 1) {
            Connection connection = null;
            PreparedStatement stmt = null;
            ResultSet rs = null;
            // Looked up before the try block, so a failure here propagates directly and skips the
            // resource cleanup in finally, since nothing has been opened yet.
            SerializationContext sc = MessageStore.getInstance().getSerializationContextForAdminActionInfo(adminActionInfo);
            try {
                connection = MessagingSystem.getResources().getDBConnection();
                String sql = "SELECT STATUS FROM XI_AF_MSG WHERE SEQUENCE_NBR=? AND ";
                sql = sql + SQLHelper.createWhereClauseFromSC(sc);
                stmt = connection.prepareStatement(sql);
                // As above, the predecessor is addressed by the current number minus one, and the
                // context parameters start at index 2.
                stmt.setInt(1, curSeqNum - 1);
                SQLHelper.prepareWhereClauseFromSC(stmt, sc, 2);
                if (TRACE.beLogged(100)) {
                    TRACE.debugT(SIGNATURE, "sql: {0}", new Object[] { sql });
                    TRACE.debugT(SIGNATURE, "params: {0}; {1};", new Object[] {
                        new Long(curSeqNum - 1), sc.getContextValue() });
                }

                rs = stmt.executeQuery();
                if (rs.next()) {
                    MessageStatus status = MessageStatus.valueOf(rs
                        .getString("STATUS"));
                    if ((status == MessageStatus.DELIVERED)
                        || (status == MessageStatus.FAILED)) {
                        hasFinalPred = true;
                    }
                } else {
                    // Predecessor is missing in the DB; as this is an admin
                    // action, the current message is processed anyway.
                    TRACE
                        .warningT(
                            SIGNATURE,
                            "EOIO: Predecessor message (sc: {0} seqNo: {1}) is not available in DB. But current message {2} is still getting processed because of admin action.",
                            new Object[] { sc.getContextValue(),
                                    new Long(curSeqNum - 1),
                                    msgKey });
                    // Because this path always belongs to an admin action, a predecessor missing
                    // from the database does not block the message.
                    hasFinalPred = true;
                }
            } catch (Exception e) {
                TRACE.catching(SIGNATURE, e);
                String errorText = 
                    "The Sequencer failed to check the status of message " + msgKey + 
                    " in sequence " + sc.getContextValue() + "(" + (curSeqNum - 1) + ")." + 
                    " Reason: " + e;
                TRACE.errorT(SIGNATURE, errorText);
                // The message text names the message key, the context value and the predecessor
                // number, and it replaces the original exception, which is only traced.
                throw new MessagingException(errorText);
            } finally {
                try {
                    if (rs != null) {
                        rs.close();
                    }
                    if (stmt != null) {
                        stmt.close();
                    }
                    if (connection != null) {
                        connection.close();
                    }
                } catch (Exception e) {
                    TRACE.catching(SIGNATURE, e);
                    TRACE.errorT(SIGNATURE, "Could not release resources.");
                }
            }
        } // end curSeqNum > 1
        else if (curSeqNum == 1) {
            hasFinalPred = true;
        } else {
            // SeqNmr <= 0
            TRACE.fatalT(SIGNATURE, "EOIO sequence numbers must start with 1.");
        }

        TRACE.exiting(SIGNATURE, new Boolean(hasFinalPred));
        return hasFinalPred;
    }

    /**
     * Parks the message under the key for its own sequence number, replacing any message already
     * held under that key.
     */
    public void put(QueueMessage qmsg) {
        final String SIGNATURE = "put(QueueMessage)";
        TRACE.entering(SIGNATURE, new Object[] { qmsg });
        SequenceKey seqKey = getSequenceKey(qmsg);
        MessageKey msgKey = qmsg.getMessageKey();
        put(seqKey, msgKey);
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Writes the entry under the table lock and records a performance point; the same steps as
     * putBack.
     */
    private void put(SequenceKey seqKey, MessageKey msgKey) {
        final String SIGNATURE = "put(SequenceKey, MessageKey)";
        TRACE.entering(SIGNATURE, new Object[] { seqKey, msgKey });
        TRACE.debugT(SIGNATURE, "Getting lock on sequencer...");
        synchronized (sequencer) {
            TRACE.debugT(SIGNATURE, "Got lock on sequencer.");
            sequencer.put(seqKey, msgKey);
            TRACE.infoT(SIGNATURE, "Put message {0} in sequencer.",
                    new Object[] { msgKey });
            PerformanceAPI.addPerformanceMeasuringPoint(msgKey, "Message_Put_In_Sequencer");
            TRACE.debugT(SIGNATURE, "Releasing lock on sequencer...");
        }
        TRACE.debugT(SIGNATURE, "Released lock on sequencer.");
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Takes the key explicitly instead of deriving it from a message, so a caller that removed an
     * entry by key can restore it unchanged; an existing value under that key is replaced.
     */
    public void putBack(SequenceKey seqKey, MessageKey msgKey) {
        final String SIGNATURE = "putBack(SequenceKey, MessageKey)";
        TRACE.entering(SIGNATURE, new Object[] { seqKey, msgKey });
        TRACE.debugT(SIGNATURE, "Getting lock on sequencer...");
        synchronized (sequencer) {
            TRACE.debugT(SIGNATURE, "Got lock on sequencer.");
            sequencer.put(seqKey, msgKey);
            TRACE.infoT(SIGNATURE, "Put message {0} in sequencer.",
                    new Object[] { msgKey });
            PerformanceAPI.addPerformanceMeasuringPoint(msgKey, "Message_Put_In_Sequencer");
            TRACE.debugT(SIGNATURE, "Releasing lock on sequencer...");
        }
        TRACE.debugT(SIGNATURE, "Released lock on sequencer.");
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Loads all messages with Status Hold from DB to sequencer. If db and
     * sequencer are in sync, this should have no effect at all.
     * 
     * @param protocol, i.e. the ra type, for which the messages should be loaded
     */
    public void loadHeldMessagesForProtocol(String protocol) throws MessagingException {
        final String SIGNATURE = "loadHeldMessagesForProtocol(String)";
        TRACE.entering(SIGNATURE, new Object[] { protocol });
        loadHeldMessagesForProtocol(protocol, false);
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Loads all messages with Status Hold from DB to sequencer. If db and
     * sequencer are in sync, this should have no effect at all.
     * 
     * @param protocol, i.e. the ra type, for which the messages should be loaded
     * @param migSC whether the load follows an EOIO serialization context migration
     * @return Number of loaded messages
     * @throws MessagingException 
     */
    public int loadHeldMessagesForProtocol(String protocol, boolean migSC) throws MessagingException {
        final String SIGNATURE = "loadHeldMessagesForProtocol(String, boolean)";
        TRACE.entering(SIGNATURE, new Object[] { protocol, new Boolean(migSC) });
        int count = 0;
        // The store supplies one StatusCollectorSequencerData per held message for this protocol,
        // each carrying the sequence entry and its status data.
        List loadableSequenceEntries = store
                    .getSequencerLoadableEntries(protocol);
        StatusCollectorSequencerData statusCollectorSequencerData = null;

        for (Iterator loadableIterator = loadableSequenceEntries.iterator(); loadableIterator
                .hasNext();) {
            try {
                statusCollectorSequencerData = (StatusCollectorSequencerData) loadableIterator
                            .next();
                SequenceEntry seqEntry = statusCollectorSequencerData
                        .getSequenceEntry();
                MessageKey messageKey = seqEntry.getMessageKey();
                SequenceKey sequenceKey = seqEntry.getSequenceKey();
                StatusCollectorDataImpl data = statusCollectorSequencerData.getStatusCollectorData();                                   
                TRACE.debugT(SIGNATURE, "Getting lock on sequencer...");
                synchronized (sequencer) {
                    TRACE.debugT(SIGNATURE, "Got lock on sequencer.");
                    // Existing keys are left untouched, so repeated loads only add missing entries
                    // and the count covers new ones alone. If the store returns three entries and
                    // one key is already present, count ends at 2 and the held value for that key
                    // is kept.
                    if (!sequencer.containsKey(sequenceKey)) {
                        sequencer.put(sequenceKey, messageKey);
                        count++;
                        TRACE.infoT(SIGNATURE,
                                    "Put message {0} in sequencer.",
                                    new Object[] { messageKey });


                        // internal status log
                        if (statusLog) {
                            StatusCollector.getInstance().update(messageKey, data, true);
                            StatusCollector.getInstance().traceStatus(messageKey, data.getNewStatus(), data.getOldStatus(), "Load Held Messages");
                        }

                        // After a context migration, each newly added message receives a success
                        // audit entry that is flushed at once.
                        if (migSC) {
                            TRACE.debugT(SIGNATURE, "Held message reloaded into Sequencer after EOIO serialization context migration.");
                            AuditMessageKey auditKey = new AuditMessageKey(messageKey);
                            Audit.addAuditLogEntry(auditKey, AuditLogStatus.SUCCESS, "MS_EOIO_SC_MIG_HOLD");
                            Audit.flushAuditLogEntries(auditKey);
                        }
                        
                    }
                    TRACE.debugT(SIGNATURE, "Releasing lock on sequencer...");
                }
                TRACE.debugT(SIGNATURE, "Released lock on sequencer.");                                                            
            } catch (Exception e) {
                TRACE.catching(SIGNATURE, e);
                TRACE
                            .errorT(
                                    SIGNATURE,
                                    "Failed to load message {0} into sequencer. Reason: {1}",
                                    new Object[] {
                                            statusCollectorSequencerData
                                                    .getSequenceEntry()
                                                    .getMessageKey(), e });
            }
        }// end for-loop

        TRACE.exiting(SIGNATURE, new Integer(count));
        return count;
    }

    /**
     * Reloads messages with status HOLD into the sequencer, 
     * for all currently registered event handlers.
     */
    public void recoverFromDBLoss() throws MessagingException {
        final String SIGNATURE = "recoverFromDBLoss()";
        TRACE.entering(SIGNATURE);
        TRACE.debugT(SIGNATURE, "Reloading messages with status HOLD into the sequencer for all currently registered event handlers.");        
        String[] availableProtocols = MessagingSystem.getSupportedProtocols();
        for (int i = 0; i < availableProtocols.length; i++) {
            String protocol = availableProtocols[i];
            loadHeldMessagesForProtocol(protocol);
        }        
        TRACE.exiting(SIGNATURE);
    }    
    
    /**
     * Clears the sequencer and reloads all messages with Status Hold from DB
     * into it, for all currently supported protocols, after an EOIO
     * serialization context migration.
     *
     * @return Number of loaded messages
     */
    public int loadHeldMessagesAfterSCMigration() throws MessagingException {
        final String SIGNATURE = "loadHeldMessagesAfterSCMigration()";
        TRACE.entering(SIGNATURE);
        
        TRACE.debugT(SIGNATURE, "Getting lock on sequencer...");
        synchronized (sequencer) {
            TRACE.debugT(SIGNATURE, "Got lock on sequencer.");
            sequencer.clear();
            TRACE.infoT(SIGNATURE, "Sequencer cleared.");
            TRACE.debugT(SIGNATURE, "Releasing lock on sequencer...");
        }
        TRACE.debugT(SIGNATURE, "Released lock on sequencer.");

        int totalCount = 0;
        TRACE.debugT(SIGNATURE, "Reloading messages with status HOLD into the sequencer for all currently registered event handlers.");
        String[] availableProtocols = MessagingSystem.getSupportedProtocols();
        for (int i = 0; i < availableProtocols.length; i++) {
            String protocol = availableProtocols[i];
            // Because the table was just cleared, each count reflects entries newly added by that
            // protocol's load; a key returned for more than one protocol is counted once.
            totalCount += loadHeldMessagesForProtocol(protocol, true);
        }        
        TRACE.exiting(SIGNATURE, new Integer(totalCount));
        return totalCount;
    }

}
