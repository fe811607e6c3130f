package com.sap.engine.messaging.impl.core.store;

import com.sap.engine.interfaces.messaging.api.exception.DeliveryException;
import com.sap.engine.interfaces.messaging.api.exception.EventHandlerUnavailableException;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessageStatus;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.messaging.impl.app.MessageBean;
import com.sap.engine.messaging.impl.app.MessageBeanFilter;
import com.sap.engine.messaging.impl.core.queue.QueueMessage;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.engine.interfaces.messaging.spi.EventHandler;
import com.sap.engine.interfaces.messaging.spi.MessageProperties;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;
import com.sap.engine.interfaces.messaging.spi.transport.TransportBody;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class MessageStore {
    private static final Trace TRACE = new Trace(
            "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/store/MessageStore.java#1 $");

    /**
     * Filled by getQueueMessage with messages read from the database, keyed by their MessageKey.
     */
    private Map messageCache; // memory cache of messages read from the database store

    /**
     * Holds the memory-only messages, and lock this map while iterating it as the methods here do.
     */
    private Map strongMessageMap; // memory store
    /**
     * When true, getQueueMessage reconciles the Content-Length header with the stored blob size.
     */
    private boolean useBlob = false;

    /**
     * Gets the count of messages currently residing in memory only which satisfy the given filter conditions.
     *
     * @param filter The {@link MessageBeanFilter} containing the filter criteria.
     * @return The count of message beans.
     * @throws MessagingException If some problems occurred, the count could not be retrieved.
     */
    public int getLocalMemoryMessageCount(MessageBeanFilter filter) throws MessagingException {
        String SIGNATURE = "getLocalMemoryMessageCount(MessageBeanFilter)";
        TRACE.entering(SIGNATURE, new Object[] { filter });
        int localMemoryMessageCount = getMemoryMessageBeans(filter).size();
        TRACE.exiting(SIGNATURE, new Integer(localMemoryMessageCount));
        return localMemoryMessageCount;
    }

    /**
     * Retrieves a list of message beans which reside in the memory store.
     * Note: the list returned is a snapshot of the current memory store content.
     *
     * @param filter The MessageBeanFilter which requests for filtering mechanism based on call criteria.
     * @return A <code>LinkedList</code> containing the message beans.
     */
    public LinkedList getMemoryMessageBeans(MessageBeanFilter filter) {
        String SIGNATURE = "getMemoryMessageBeans(MessageBeanFilter)";
        TRACE.entering(SIGNATURE, new Object[] { filter });
        // the list returned is a snapshot of the memory store content
        LinkedList memoryMessages = new LinkedList();
        // use the memory message map as the data source for copying the objects
        synchronized (strongMessageMap) {
            Collection c = strongMessageMap.values();
            // construct the corresponding message beans ourselves
            Iterator iter = c.iterator();
            while (iter.hasNext()) {
                QueueMessage queueMessage = (QueueMessage) iter.next();
                // Beans from the memory store are always marked not persistent here.
                // getMessageBean takes the flag from the queue message instead.
                MessageBean messageBean = new MessageBean(queueMessage.getTransportableMessage()
                        .getMessageProperties(), queueMessage.getMessageType(), queueMessage
                        .getMessageStatus(), queueMessage.getProfile(), queueMessage
                        .getConnectionName(), queueMessage.getNodeId(), false, queueMessage
                        .getTimesFailed(), queueMessage.getTransDelivTime(), new Long(queueMessage
                        .getScheduleTime()), queueMessage.getErrorCategory(), queueMessage
                        .getErrorCode()); // memory store messages are marked as not persistent
                // The serialization context is initialized before the filter sees the bean, the
                // same as in getMessageBean.
                messageBean.initSerializationContext();
                // The filter must not be null once the memory store holds a message. With an empty
                // store it is never called.
                if (filter.filter(messageBean)) {
                    memoryMessages.add(messageBean);
                }
            }
        } // synchronized (strongMessageMap)
        TRACE.exiting(SIGNATURE, memoryMessages);
        return memoryMessages;
    }

    /**
     * Retrieves the TransportableMessage object for the specified messageKey, by first looking up
     * its QueueMessage wrapper in the memory map, then falling back to reading it from the database
     * if needed.
     *
     * @param messageKey Identifies the message.
     * @return The TransportableMessage or null if no such message exists in the store.
     * @throws MessagingException In case of problems retrieving the message.
     */
    public TransportableMessage getMessage(MessageKey messageKey) throws MessagingException {
        String SIGNATURE = "getMessage(MessageKey)";
        TRACE.entering(SIGNATURE, new Object[] { messageKey });
        TransportableMessage tmsg = null;
        QueueMessage queueMsg = getQueueMessage(messageKey);
        // No message in any store gives null, not an exception.
        if (queueMsg != null) {
            tmsg = queueMsg.getTransportableMessage();
        }
        TRACE.exiting(SIGNATURE, tmsg);
        return tmsg;
    }

    /**
     * Returns a MessageBean with a MessageKey equal to the specified MessageKey, or null if no such
     * bean can be found in the store.
     *
     * @param messageKey Identifies the requested bean.
     * @return The MessageBean identified by messageKey or null.
     * @throws DeliveryException In case of some problems getting the messageKey details from the store.
     */
    public MessageBean getMessageBean(MessageKey messageKey) throws DeliveryException {
        String SIGNATURE = "getMessageBean(MessageKey)";
        TRACE.entering(SIGNATURE, new Object[] { messageKey });
        QueueMessage queueMsg;
        MessageBean messageBean = null;
        try {
            queueMsg = getQueueMessage(messageKey);
        } catch (MessagingException me) {
            // Any MessagingException from the lookup is rethrown as a DeliveryException with a
            // store access error code.
            DeliveryException de = new DeliveryException(me);
            de.setErrorCode("MESSAGE_STORE_ACCESS_ERROR");
            throw de;
        }
        if (queueMsg != null) {
            messageBean = new MessageBean(queueMsg.getTransportableMessage().getMessageProperties(),
                    queueMsg.getMessageType(), queueMsg.getMessageStatus(), queueMsg.getProfile(),
                    queueMsg.getConnectionName(), queueMsg.getNodeId(), queueMsg.isPersistent(),
                    queueMsg.getTimesFailed(), queueMsg.getTransDelivTime(), new Long(queueMsg
                            .getScheduleTime()), queueMsg.getErrorCategory(), queueMsg.getErrorCode());
            messageBean.initSerializationContext();
        }
        TRACE.exiting(SIGNATURE, messageBean);
        return messageBean;
    }

    /**
     * Retrieves a list of error info objects aggregated from the database store and the in-memory store of
     * the messaging system node.
     * Note: the list returned is a snapshot of the current database and memory store content.
     *
     * @return A <code>LinkedList</code> containing the error info objects.
     */
    public LinkedList getMessageErrorInfo() {
        // this method is used by the messaging system monitoring.
        String SIGNATURE = "getMessageErrorInfo()";
        TRACE.entering(SIGNATURE);
        LinkedList list = new LinkedList();

        // Step 1: read the current message error stats from the DB
        list.addAll(getMessageErrorInfoFromDB());
        // Step 2: read the current message error stats from the memory store
        HashMap map = getMessageErrorInfoFromMem();

        // Step 3: merge the DB and memory message error stats to one list; entries with the
        //         same key get the memory count added to the DB count
        for (int i = 0; i < list.size(); i++) {
            MessageErrorInfo msgErrorInfo = (MessageErrorInfo) list.get(i);
            // The key must be built exactly like the one in getMessageErrorInfoFromMem, or DB and
            // memory entries will not merge. StringBuffer appends null as "null", so category "X"
            // with a null code gives "X:null" on both sides.
            String key = new StringBuffer().append(msgErrorInfo.getErrorCategory()).append(":")
                    .append(msgErrorInfo.getErrorCode()).toString();
            MessageErrorInfo msgErrorInfoMem = (MessageErrorInfo) map.get(key);
            if (msgErrorInfoMem != null) {
                // The memory count is added to the matching DB entry, and the key is removed from
                // the map. Line 171 then appends only the keys that exist in memory alone, so each
                // key appears once as long as the DB rows have distinct keys.
                msgErrorInfo.increaseErrorCountBy(msgErrorInfoMem.getErrorCount());
                // already merged, do not add it again
                map.remove(key);
            }
        }
        list.addAll(map.values());

        // Step 4: calculate the total number of error entries
        int entryCount = 0;
        // The total is used only for the trace line and is not part of the returned list.
        for (int i = 0; i < list.size(); i++) {
            MessageErrorInfo msgErrorInfo = (MessageErrorInfo) list.get(i);
            entryCount += msgErrorInfo.getErrorCount();
        }

        TRACE.debugT(SIGNATURE, "Retrieved {0} error info objects from database and memory for monitoring "
                + "with {1} error entries.", new Object[] { new Integer(list.size()),
                new Integer(entryCount) });

        TRACE.exiting(SIGNATURE, list);
        return list;
    }

    /**
     * Retrieves a list of error info objects from the database store of the messaging system node.
     * Note: the list returned is a snapshot of the current database store content.
     *
     * @return A <code>LinkedList</code> containing the error info objects.
     */
    public LinkedList getMessageErrorInfoFromDB() {
        String SIGNATURE = "getMessageErrorInfoFromDB()";
        TRACE.entering(SIGNATURE);

        LinkedList list = new LinkedList();
        // Every DB row is attributed to the current node, matching the node id used for the memory
        // entries.
        int curNode = MessagingSystem.getNodeId();
        int entryCount = 0;
        long start = System.currentTimeMillis();

        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            connection = MessagingSystem.getResources().getDBConnection();

            String sql = SQLHelper.READ_MESSAGE_ERROR_INFO;
            TRACE.debugT(SIGNATURE, "SQL: {0}", new Object[] { sql });
            stmt = connection.prepareStatement(sql);

            rs = stmt.executeQuery();

            while (rs.next()) {
                String errorCategory = SQLHelper.getResultString(rs, "ERROR_CATEGORY");
                String errorCode = SQLHelper.getResultString(rs, "ERROR_CODE");
                int errorCount = rs.getInt("ERROR_COUNT");

                MessageErrorInfo msgErrorInfo = new MessageErrorInfo(curNode, errorCategory,
                        errorCode, errorCount);
                list.add(msgErrorInfo);
                entryCount += errorCount;
            }

            long millis = System.currentTimeMillis() - start;
            TRACE.debugT(SIGNATURE, "Retrieved {0} error info objects from database for monitoring with "
                    + "{1} error entries in {2} milliseconds.", new Object[] { new Integer(list.size()),
                    new Integer(entryCount), new Long(millis) });
        } catch (Exception ex) {
            TRACE.catching(SIGNATURE, ex);
            TRACE.errorT(SIGNATURE, "Could not retrieve error info objects from DB. Reason: {0}",
                    new Object[] { ex.getMessage() });
        } finally {
            finalizeDB(connection, stmt, rs);
        }

        TRACE.exiting(SIGNATURE, list);
        return list;
    }

    /**
     * Retrieves a HashMap of error info objects from the memory store of the messaging system node.
     * Note: the map returned is a snapshot of the current memory store content.
     *
     * @return A <code>HashMap</code> containing the error info objects with (errorCategory:errorCode) as the key.
     */
    public HashMap getMessageErrorInfoFromMem() {
        String SIGNATURE = "getMessageErrorInfoFromMem()";
        TRACE.entering(SIGNATURE);
        // the map returned is a snapshot of the memory store content
        HashMap map = new HashMap();
        int curNode = MessagingSystem.getNodeId();
        int entryCount = 0;
        long start = System.currentTimeMillis();
        // use the memory message map as the data source for copying the objects
        synchronized (strongMessageMap) {
            // construct the corresponding error info objects ourselves.
            Collection c = strongMessageMap.values();
            Iterator iter = c.iterator();
            while (iter.hasNext()) {
                QueueMessage queueMessage = (QueueMessage) iter.next();
                String errorCategory = queueMessage.getErrorCategory();
                String errorCode = queueMessage.getErrorCode();
                MessageStatus msgStatus = queueMessage.getMessageStatus();
                // Only NON_DELIVERED messages are counted, and only those carrying a category or a
                // code. A message with both null is skipped.
                if (msgStatus == MessageStatus.NON_DELIVERED
                        && (errorCategory != null || errorCode != null)) {
                    // construct the key for this error entry
                    String key = new StringBuffer().append(errorCategory).append(":")
                            .append(errorCode).toString();
                    MessageErrorInfo msgErrorInfo = (MessageErrorInfo) map.get(key);
                    if (msgErrorInfo != null) {
                        // Each message adds 1 to its key. For example, three undelivered messages
                        // with the same category and code give one entry with count 3.
                        msgErrorInfo.incErrorCount();
                        entryCount++;
                    } else {
                        // new key type, create new entry
                        msgErrorInfo = new MessageErrorInfo(curNode, errorCategory, errorCode, 1);
                        map.put(key, msgErrorInfo);
                        entryCount++;
                    }
                }
            }
        } // synchronized

        long millis = System.currentTimeMillis() - start;
        TRACE.debugT(SIGNATURE, "Retrieved {0} error info objects from memory for monitoring with "
                + "{1} error entries in {2} milliseconds.", new Object[] { new Integer(map.size()),
                new Integer(entryCount), new Long(millis) });
        TRACE.exiting(SIGNATURE, map);
        return map;
    }

    /**
     * Looks up the message profile for the message specified by messageKey. Tries to get it
     * first from the memory maps, if not found gets it from the database store.
     *
     * @param messageKey Identifies the message.
     * @return The message profile.
     * @throws MessagingException In case of problems.
     */
    public String getMessageProfile(MessageKey messageKey) throws MessagingException {
        String SIGNATURE = "getMessageProfile(MessageKey)";
        TRACE.entering(SIGNATURE, new Object[] { messageKey });

        String profile = null;

        // The lookup order here is the database cache, then the memory store, then the database. A
        // message found nowhere yields null, not an exception.
        if (messageCache.containsKey(messageKey)) {
            // try to get from the messagecache map
            profile = ((QueueMessage) messageCache.get(messageKey)).getProfile();
        } else if (strongMessageMap.containsKey(messageKey)) {
            // try to get from the strongMessageMap
            profile = ((QueueMessage) strongMessageMap.get(messageKey)).getProfile();
        } else {
            Connection connection = null;
            PreparedStatement stmt = null;
            ResultSet rs = null;
            try {
                connection = MessagingSystem.getResources().getDBConnection();

                String sql = "SELECT MSG_PROFILE FROM XI_AF_MSG WHERE MSG_ID=? AND DIRECTION=?";
                stmt = connection.prepareStatement(sql);
                // The message id and the direction together identify the row, and the direction is
                // bound as its string form.
                stmt.setString(1, messageKey.getMessageId());
                stmt.setString(2, messageKey.getDirection().toString());

                // only trace the statement and parameters if the trace level is active
                if (TRACE.beLogged(100)) {
                    TRACE.debugT(SIGNATURE, "sql: {0}", new Object[] { sql });
                    TRACE.debugT(SIGNATURE, "params: {0}; {1}", new Object[] { messageKey.getMessageId(),
                            messageKey.getDirection() });
                }

                rs = stmt.executeQuery();

                if (rs.next()) {
                    profile = SQLHelper.getResultString(rs, "MSG_PROFILE");
                }

                rs.close();
                stmt.close();
            } catch (Exception e) {
                TRACE.catching(SIGNATURE, e);
                MessagingException me = new MessagingException(messageKey,
                        "Error retrieving message profile from database store.");
                me.setErrorCode("MESSAGE_STORE_ACCESS_ERROR");
                TRACE.throwing(SIGNATURE, me);
                throw me;
            } finally {
                finalizeDB(connection, stmt, rs);
            }
        }
        TRACE.exiting(SIGNATURE, profile);
        return profile;
    }

    /**
     * Returns a QueueMessage with a MessageKey equal to the specified messageKey, or null if no such
     * message can be found in the memory store.
     * The difference to the getQueueMessage method is this method will check if the requested
     * QueueMessage resides in the memory only.
     *
     * @param messageKey Identifies the requested Queue Message.
     * @return The QueueMessage identified by messageKey or null if not found.
     */
    public QueueMessage getMemoryQueueMessage(MessageKey messageKey) {
        String SIGNATURE = "getQueueMessage(MessageKey)";
        TRACE.entering(SIGNATURE, new Object[] { messageKey });
        QueueMessage queueMessage = null;
        // try to find message in strongMessageMap
        if (strongMessageMap.containsKey(messageKey)) {
            TRACE.debugT(SIGNATURE, "Getting message {0} from strongMessageMap.",
                    new Object[] { messageKey });
            queueMessage = (QueueMessage) strongMessageMap.get(messageKey);
        } // or, if not found there, in the messageCache
        else if (messageCache.containsKey(messageKey)) {
            TRACE.debugT(SIGNATURE, "Getting message {0} from messageCache.",
                    new Object[] { messageKey });
            queueMessage = (QueueMessage) messageCache.get(messageKey);
        }

        TRACE.exiting(SIGNATURE, queueMessage);
        return queueMessage;
    }

    /**
     * Returns a QueueMessage with a MessageKey equal to the specified messageKey, or null if no such
     * message can be found in the store. A message read from the database store is added to the
     * memory cache.
     *
     * @param messageKey Identifies the requested Queue Message.
     * @return The QueueMessage identified by messageKey or null.
     * @throws MessagingException In case of some problems getting the message details from the store.
     */
    public QueueMessage getQueueMessage(MessageKey messageKey) throws MessagingException {
        String SIGNATURE = "getQueueMessage(MessageKey)";
        TRACE.entering(SIGNATURE, new Object[] { messageKey });
        QueueMessage queueMessage = null;

        // check the memory store first, then the memory cache of the database store
        if (strongMessageMap.containsKey(messageKey)) {
            TRACE.debugT(SIGNATURE, "Getting message {0} from memory store.", new Object[] { messageKey });
            queueMessage = (QueueMessage) strongMessageMap.get(messageKey);
        } else if (messageCache.containsKey(messageKey)) {
            TRACE.debugT(SIGNATURE, "Getting message {0} from database store''s memory cache.",
                    new Object[] { messageKey });
            queueMessage = (QueueMessage) messageCache.get(messageKey);
        }

        if (queueMessage == null) {
            // attempt to get from the database store directly
            TRACE.debugT(SIGNATURE, "Getting message {0} from database store.", new Object[] { messageKey });
            Connection connection = null;
            PreparedStatement stmt = null;
            ResultSet rs = null;
            try {
                connection = MessagingSystem.getResources().getDBConnection();
                String sql = "SELECT MSG_ID, DIRECTION, MSG_BYTES, REF_TO_MSG_ID, CONVERSATION_ID, SEQUENCE_NBR, CONN_NAME, MSG_TYPE, STATUS, TO_PARTY_NAME, TO_PARTY_TYPE, FROM_PARTY_NAME, FROM_PARTY_TYPE, TO_SERVICE_NAME, TO_SERVICE_TYPE, FROM_SERVICE_NAME, FROM_SERVICE_TYPE, ACTION_NAME, ACTION_TYPE, DELIVERY_SEMANTICS, SENT_RECV_TIME, TRAN_DELV_TIME, SCHEDULE_TIME, PERSIST_UNTIL, TIMES_FAILED, RETRIES, RETRY_INTERVAL, MSG_PROFILE, TRANSPORT, ADDRESS, CREDENTIAL, TRAN_HEADER, VALID_UNTIL, NODE, ERROR_CODE, ERROR_CATEGORY, PP_USER, PP_HASH, DSR_PASSPORT, VERS_NBR, VERS_WAS_EDITED FROM XI_AF_MSG WHERE MSG_ID=? AND DIRECTION=?";
                stmt = connection.prepareStatement(sql);
                stmt.setString(1, messageKey.getMessageId());
                stmt.setString(2, messageKey.getDirection().toString());

                // only trace the statement and parameters if the trace level is active
                if (TRACE.beLogged(100)) {
                    TRACE.debugT(SIGNATURE, "sql: {0}", new Object[] { sql });
                    TRACE.debugT(SIGNATURE, "params: {0}; {1}", new Object[] { messageKey.getMessageId(),
                            messageKey.getDirection() });
                }

                rs = stmt.executeQuery();

                if (rs.next()) {
                    // This one-element array is an out-parameter, so readTransportBody can hand
                    // back the stored blob size along with the body. It stays at -1 unless the
                    // reader sets it.
                    long blobsize[] = {
                        -1
                    };
                    TransportBody transportBody = readTransportBody(rs, blobsize);
                    MessageProperties messageProperties = readMessageProperties(rs);

                    // correct the content length header if it does not match the stored blob size
                    if (useBlob) {
                        String clen = messageProperties.headers.getHeaderIgnoreCase("Content-Length")
                                .toString();
                        try {
                            // A blobsize of -1 means readTransportBody reported no size, so the
                            // header is left alone. For example, with a header of "1024" and a
                            // stored blob of 1000 bytes, the header becomes "1000" and a warning
                            // is traced. A header that is not a number raises
                            // NumberFormatException and is also left unchanged.
                            if (blobsize[0] == -1 || blobsize[0] == Integer.parseInt(clen.toString())) {
                                // we have the same size, nothing to correct here
                            } else {
                                messageProperties.headers.setHeader("Content-Length", "" + blobsize[0]);
                                TRACE.warningT(SIGNATURE, "recovering corrupted message {0}; "
                                        + "replacing the content length {1} with {2}", new Object[] {
                                        messageKey.getMessageId(), clen, Long.toString(blobsize[0]) });
                            }
                        } catch (NumberFormatException e) {
                            // ignore, the content length header is not a number
                        }
                    }

                    String profile = SQLHelper.getResultString(rs, "MSG_PROFILE");
                    // allow for EventHandlerUnavailableException at restore time
                    EventHandler handler = MessagingSystem.lookup(profile);
                    TransportableMessage transportableMessage = handler.onRestoreMessage(messageProperties,
                            transportBody);

                    // The remaining columns are taken from the same current row, so this must run
                    // before rs.close() below.
                    queueMessage = new QueueMessage(transportableMessage, rs);
                }

                rs.close();
                stmt.close();
            } catch (EventHandlerUnavailableException ehue) {
                TRACE.catching(SIGNATURE, ehue);
                // just let the exception propagate
                TRACE.throwing(SIGNATURE, ehue);
                throw ehue;
            } catch (Exception e) {
                TRACE.catching(SIGNATURE, e);
                MessagingException me = new MessagingException(messageKey,
                        new StringBuffer().append("Error retrieving message from database store. Reason: ")
                                .append(e.getMessage()).toString());
                me.setErrorCode("MESSAGE_STORE_ACCESS_ERROR");
                TRACE.throwing(SIGNATURE, me);
                throw me;
            } finally {
                finalizeDB(connection, stmt, rs);
            }
            // cache the message read from DB
            if (queueMessage != null) {
                TRACE.debugT(SIGNATURE, "Got message {0} from database store, adding to memory cache..",
                        new Object[] { messageKey });
                // The entry is stored under the key reported by the restored message, not under
                // the lookup key passed in.
                messageCache.put(queueMessage.getMessageKey(), queueMessage);
                TRACE.debugT(SIGNATURE, "Successfully cached message {0} in memory.",
                        new Object[] { messageKey });
            }
        }
        TRACE.exiting(SIGNATURE, queueMessage);
        return queueMessage;
    }

}
