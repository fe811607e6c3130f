package com.sap.engine.messaging.impl.util.auditlog;

import com.sap.aii.af.monitor.impl.ConfigurationManager;
import com.sap.engine.interfaces.messaging.api.APIAccess;
import com.sap.engine.interfaces.messaging.api.APIAccessFactory;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.auditlog.AuditLogStatus;
import com.sap.aii.af.service.auditlog.AuditMessageKey;
import com.sap.aii.af.service.auditlog.impl.AuditLogEntry;
import com.sap.aii.af.service.db.ConnectionManager;
import com.sap.aii.af.service.jarm.JarmMonitor;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.utilxi.core.collections.HashedLinkedList;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * AuditLogManager is a singleton which manages the audit log system. It uses DB and memory to store audit log entries.
 * It provides the following functionality:<br>
 * 1) putAuditLogEntry(AuditLogEntry) - stores the given audit entry in memory.<br>
 * 2) writeEntryToDB(AuditLogEntry, PreparedStatement) - stores the given audit entry in DB.<br>
 * 3) getAuditEntryList(AuditMessageKey messagekey) - fetches a list of audit entries for the message given as
 * parameter. Entries from memory and DB are combined and sorted by time.<br>
 * 4) getMemoryEntryKeyList() - provides a list of the keys in the memory audit log store. Along each key is
 * the timestamp of the most recent audit entry for the given message.<br>
 * 5) flushEntries(AuditMessageKey) - moves all entries from the memory storage to DB for the given key. It first
 * checks whether the memory store still contains the given key.<br>
 * 6) flushAllEntries() - flushes all entries from memory to DB.<br>
 * 7) getFlushCount() - returns the number of message entry lists flushed by flushEntries(AuditMessageKey).<br>
 * 8) writeEntry(AuditMessageKey, AuditLogStatus, String, Object[], boolean) - a convenience method to construct an
 * AuditLogEntry object from the passed parameters and invoke putAuditLogEntry(AuditLogEntry, boolean).<br>
 * 9) writeEntry(AuditLogStatus, String, Object[]) - first constructs an AuditLogEntry object from the passed
 * parameters, caches it for the current thread and returns it to the caller. The next call of (8) in the same thread
 * sets its AuditMessageKey on the cached entry and writes it as well.<br>
 */
public final class AuditLogManager implements Serializable {

    public static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/auditlog/impl/AuditLogManager.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);

    // singleton instance
    private static AuditLogManager singleton = null;

    /**
     * The in memory audit log entries store as a Map. Must be synchronized explicitly.
     */
    private static Map auditStore = null;

    private static ThreadLocal cachedAuditLogEntry = null;

    // flush count
    private int flushCount = 0;

    private static Map syncMessageMap;

    // message exists constants
    public static final String MSG_EXISTS = "Y";
    public static final String MSG_DOES_NOT_EXIST = " ";

    // the insert AuditLogEntry statement
    private static String insertAuditSQL = "INSERT INTO XI_AF_MSG_AUDIT (MSG_ID, DIRECTION, MSG_EXISTS, TIME_IN_MILLIS, TIME_STAMP, THREAD_ID, STATUS, TEXT_KEY ";

    private static String selectAuditSQL = "SELECT MSG_EXISTS, TIME_IN_MILLIS, TIME_STAMP, THREAD_ID, STATUS, TEXT_KEY ";

    // the select statement to find out if there are audit entries for a given message in DB
    private static final String hasAuditSQL = "SELECT COUNT(*) AS ROW_COUNT FROM XI_AF_MSG_AUDIT WHERE MSG_ID=? AND DIRECTION=?";

    // the remove statement
    private static final String removeAuditSQL = "DELETE FROM XI_AF_MSG_AUDIT WHERE MSG_ID = ? AND DIRECTION = ?";

    // the flag statement for duplicate
    private static final String flagAuditSQL = "UPDATE XI_AF_MSG_AUDIT SET MSG_EXISTS='Y' WHERE MSG_ID = ? AND DIRECTION = ?";

    // static initialization
    static {
        // The five PARAM_ columns are appended here so the insert and select stay in step with the
        // five-slot parameter loops in writeEntryToDB and getAuditEntryList; changing the count
        // means changing all four loops together.
        for (int i = 0; i < 5; i++) {
            insertAuditSQL += ", PARAM_" + i;
        }
        // Eight fixed placeholders match MSG_ID through TEXT_KEY, followed by five more for
        // PARAM_0 to PARAM_4, giving thirteen positions bound in writeEntryToDB.
        insertAuditSQL += ") VALUES (?, ?, ?, ?, ?, ?, ?, ?";
        for (int i = 0; i < 5; i++) {
            insertAuditSQL += " ,?";
        }
        insertAuditSQL += ")";

        for (int i = 0; i < 5; i++) {
            selectAuditSQL += ",PARAM_" + i;
        }
        // Rows come newest first so that the read limit in getAuditEntryList keeps the most recent
        // entries when a message has more than the limit stored.
        selectAuditSQL += " FROM XI_AF_MSG_AUDIT WHERE MSG_ID = ? AND DIRECTION = ? ORDER BY TIME_IN_MILLIS DESC";

    }

    /**
     * Maximum number of audit log entries read for a certain message from DB.
     */
    private int auditEntriesLimit = 500;

    /**
     * Private constructor, used to instantiate the singleton instance.
     */
    private AuditLogManager() {

        final String SIGNATURE = "AuditLogManager()";
        TRACE.entering(SIGNATURE);

        // create the in memory storage
        if (Audit.isAuditStoreTypeWeak()) {
            // A weak store lets the garbage collector drop a message's entries once no one else
            // holds its key, so entries may vanish without being flushed; the hash store keeps
            // them until flushed or removed.
            auditStore = new WeakHashMap();
        } else {
            auditStore = new HashMap();
        }
        // The same limit caps both the rows read from DB per message and the length of each
        // in-memory list in putAuditLogEntry.
        auditEntriesLimit = Audit.getAuditEntriesLimit();

        TRACE.infoT(SIGNATURE, "Audit store type is {0}, log entries read limit is {1}", new Object[]{auditStore.getClass().getName(), new Integer(auditEntriesLimit)});

        // initailize the static cache
        cachedAuditLogEntry = new ThreadLocal();

        // create the Map for the synchronous messages
        syncMessageMap = Collections.synchronizedMap(new HashMap());

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Returns the singleton instance to the caller.
     *
     * @return The singleton instance
     */
    public static synchronized AuditLogManager getInstance() {

        final String SIGNATURE = "getInstance()";
        TRACE.entering(SIGNATURE);

        // Creation happens inside the synchronized getter so only one instance, and one set of
        // static stores, is built; the constructor replaces the static maps, so a second instance
        // would discard stored entries.
        if (singleton == null) {
            singleton = new AuditLogManager();
        }

        TRACE.exiting(SIGNATURE, singleton);

        return singleton;
    }

    /**
     * Returns the number of message entries in the memory storage.
     *
     * @return An integer value representing the current memory entries count in the audit log store
     */
    public int getMemEntryCount() {

        final String SIGNATURE = "getMemEntryCount()";
        TRACE.entering(SIGNATURE);

        int memCount;
        // access the in memory store
        memCount = auditStore.size();

        TRACE.exiting(SIGNATURE, new Integer(memCount));

        return memCount;
    }

    /**
     * Returns all audit log entries for the given <code>AuditMessageKey</code> from DB and combines them with those
     * from memory, sorted ascending by their time in millis.
     *
     * @param msgKey
     *            The <code>AuditMessageKey</code> to use when doing the search.
     *
     * @return An <code>ArrayList</code> of audit log entries, if there are any, otherwise an empty list.
     *
     * @exception SQLException
     *                Any exception occurred accessing the DB
     */
    public ArrayList getAuditEntryList(AuditMessageKey msgKey) throws SQLException {

        final String SIGNATURE = "getAuditEntryList(AuditMessageKey)";
        TRACE.entering(SIGNATURE, new Object[]{msgKey});

        ArrayList entries = new ArrayList();
        Connection connection = null;

        // first get the entries from memory
        LinkedList list = null;
        // The store lock is held only for the lookup; the list itself is locked separately below
        // so DB access does not block other messages.
        synchronized (auditStore) {
            list = (LinkedList) auditStore.get(msgKey);
        }
        if (list == null) {
            list = new LinkedList();
        }

        // Holding the list lock across the DB read keeps a concurrent flush of this list from
        // writing it to DB while it is also merged from memory, which would show entries twice.
        synchronized (list) {
            try {
                connection = ConnectionManager.getInstance().getNoTXDBConnection();
                PreparedStatement stmt = connection.prepareStatement(selectAuditSQL);
                stmt.setString(1, msgKey.getMessageId());
                stmt.setString(2, msgKey.getDirection().toString());
                TRACE.debugT(SIGNATURE, "sql: {0}", new Object[]{selectAuditSQL});
                ResultSet rs = stmt.executeQuery();

                // The limit applies to DB rows only; memory entries are added afterwards, so the
                // result may hold up to the limit plus the memory list length.
                while ((entries.size() < auditEntriesLimit) && rs.next()) {
                    String msgExistsStr = rs.getString("MSG_EXISTS");
                    boolean msgExists = MSG_EXISTS.equalsIgnoreCase(msgExistsStr);
                    long timeMillis = rs.getLong("TIME_IN_MILLIS");
                    Timestamp timestamp = rs.getTimestamp("TIME_STAMP");
                    String threadID = rs.getString("THREAD_ID");
                    // STATUS is trimmed because fixed-width columns may return padding; a null
                    // STATUS would throw here.
                    String status = rs.getString("STATUS").trim();
                    String textKey = rs.getString("TEXT_KEY");
                    String[] params = new String[5];
                    for (int i = 0; i < 5; i++) {
                        params[i] = rs.getString("PARAM_" + i);
                    }

                    AuditLogEntry entry = new AuditLogEntry(msgKey, timeMillis, timestamp, threadID, status, textKey, params);
                    entries.add(entry);
                }

                rs.close();
                stmt.close();
            } finally {
                try {
                    if (connection != null) {
                        connection.close();
                    }
                } catch (SQLException e) {
                    TRACE.traceThrowable(500, SIGNATURE + ": Error closing the DB connection " + connection, e);
                }
            }

            // combine the two lists
            entries.addAll(list);
        }

        // finally, sort the entries
        if (entries.size() > 0) {
            // Entries are sorted ascending by time in millis, undoing the descending DB order;
            // equal times keep their relative order since the sort is stable.
            Collections.sort(entries, new AuditLogEntryComparator());
        }

        TRACE.exiting(SIGNATURE, entries);
        return entries;
    }

    /**
     * A comparator implementation for sorting audit log entries in the list returned by getAuditEntryList. Audit log
     * entries are compared on their time in millis value in an ascending manner.
     */
    protected static class AuditLogEntryComparator implements Comparator {
        public int compare(Object obj1, Object obj2) {

            AuditLogEntry entry1 = (AuditLogEntry) obj1;
            AuditLogEntry entry2 = (AuditLogEntry) obj2;

            // Comparing boxed values avoids the overflow a plain subtraction of two longs could
            // give.
            return new Long(entry1.getTimeMillis()).compareTo(new Long(entry2.getTimeMillis()));
        }
    }

    /**
     * Writes the given <code>AuditLogEntry</code> to the DB audit log table.
     *
     * @param entry
     *            The entry to be written.
     */
    public void writeEntryToDB(AuditLogEntry entry) {
        writeEntryToDB(entry, null);
    }

    /**
     * Writes the given <code>AuditLogEntry</code> to the DB audit log table using the given PreparedStatement.
     *
     * @param entry
     *            The entry to be written.
     * @param prst
     *            The given prepared statement.
     */
    public void writeEntryToDB(AuditLogEntry entry, PreparedStatement prst) {

        final String SIGNATURE = "writeEntryToDB(AuditLogEntry, PreparedStatement)";
        TRACE.entering(SIGNATURE, new Object[]{entry, prst});

        boolean wasPrepared = false;
        Connection connection = null;

        try {
            // A supplied statement belongs to the caller, who reuses it for a batch of entries and
            // closes it; only a statement opened here is closed in the finally block.
            if (prst != null) {
                wasPrepared = true;
            } else {
                connection = ConnectionManager.getInstance().getNoTXDBConnection();
                prst = connection.prepareStatement(insertAuditSQL);
            }

            int pos = 1;
            prst.setString(pos++, entry.getMsgKey().getMessageId().trim());
            prst.setString(pos++, entry.getMsgKey().getDirection().toString().trim());
            prst.setString(pos++, entry.getMsgExists() ? MSG_EXISTS : MSG_DOES_NOT_EXIST);
            prst.setLong(pos++, entry.getTimeMillis());
            prst.setTimestamp(pos++, entry.getTimestamp());
            prst.setString(pos++, entry.getThreadID().trim());
            prst.setString(pos++, entry.getStatus().toString());
            prst.setString(pos++, entry.getTextKey().trim());

            // the arguments
            String[] params = entry.getParams();
            // Exactly five parameters are read, so getParams must return a String array of at
            // least five non-null elements or the entry is logged as failed and not written.
            for (int i = 0; i < 5; i++) {

                String curParam = params[i];
                // Each parameter is cut to 600 characters before trimming, so a value of 650
                // characters with trailing spaces may end up shorter than 600.
                if (curParam.length() > 600) {
                    curParam = curParam.substring(0, 600);
                }
                // trim the parameter value
                curParam = curParam.trim();
                if (curParam.length() == 0) {
                    // Empty values are stored as a single blank, matching MSG_DOES_NOT_EXIST, so
                    // the column never receives an empty string.
                    curParam = " ";
                }

                prst.setString(pos++, curParam);
            }

            // execute the insert
            prst.executeUpdate();

        } catch (Exception ex) {
            TRACE.catching(SIGNATURE, ex);
            // Failures are only traced, never rethrown, so a caller flushing a list carries on
            // with the next entry and the failed one is lost.
            TRACE.errorT(SIGNATURE, "Failed to add an audit log entry to table XI_AF_MSG_AUDIT, due to: {0}.", new Object[]{ex.getMessage()});

        } finally {
            try {
                if (!wasPrepared) {
                    if (prst != null) {
                        prst.close();
                    }
                    if (connection != null) {
                        connection.close();
                    }
                }
            } catch (Exception sqle) {
                TRACE.catching(SIGNATURE, sqle);
            }
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Checks whether there are audit log entries for the given msgKey. This method first searches in memory, if it
     * finds nothing in memory then it searches in the DB.
     *
     * @param msgKey
     *            the key of the message for which we check for audit entries.
     * @return <code>true</code> if there are audit entries in the memory store or in the DB.
     * @exception SQLException
     *                Any SQL exception occurred while communicating with the database.
     */
    public boolean hasAuditLog(AuditMessageKey msgKey) throws SQLException {

        final String SIGNATURE = "hasAuditLog(AuditMessageKey)";
        TRACE.entering(SIGNATURE, new Object[]{msgKey});

        boolean hasLog = false;

        synchronized (auditStore) {
            // first check in memory
            hasLog = auditStore.containsKey(msgKey);
        }

        if (!hasLog) {
            // now check in DB

            Connection connection = null;
            PreparedStatement stmt = null;
            ResultSet rs = null;

            try {
                connection = ConnectionManager.getInstance().getNoTXDBConnection();
                stmt = connection.prepareStatement(hasAuditSQL);
                stmt.setString(1, msgKey.getMessageId());
                stmt.setString(2, msgKey.getDirection().toString());

                TRACE.debugT(SIGNATURE, "sql: {0}", new Object[]{hasAuditSQL});
                rs = stmt.executeQuery();
                // COUNT(*) always returns one row, so next() is not checked.
                rs.next();

                long auditEntryCount = rs.getLong("ROW_COUNT");
                hasLog = auditEntryCount > 0;
            } finally {
                if (rs != null) {
                    rs.close();
                }
                if (stmt != null) {
                    stmt.close();
                }
                if (connection != null) {
                    connection.close();
                }
            }
        }

        TRACE.exiting(SIGNATURE, new Boolean(hasLog));

        return hasLog;
    }

    /**
     * Keys of messages already known to have errors, kept in insertion order so the oldest can be
     * evicted first.
     */
    private HashedLinkedList messagesWithErrors = new HashedLinkedList();

    /**
     * Flushes (writes to DB) all memory entries for the given msgKey, then removes the entry from the memory. It is
     * synchronized on the auditStore.
     *
     * @param msgKey
     *            The <code>AuditMessageKey</code> of the used for flushing.
     */
    public void flushEntries(AuditMessageKey msgKey) {

        final String SIGNATURE = "flushEntries(AuditMessageKey)";
        TRACE.entering(SIGNATURE, new Object[]{msgKey});

        JarmMonitor jmon = new JarmMonitor();

        if (jmon.isMessagingSystemEnabled()) {
            jmon.initialize("AuditLogManager.flushAuditLogEntries()", "XI:MessagingSystemUser", "XI:MessagingSystem:");
        }

        // get the list of audit entries from the in memory store
        LinkedList list = null;

        // if the message is a synchronous message, do not flush its audit entries
        if ((msgKey != null) && syncMessageMap.containsKey(msgKey.getMessageKey())) {
            return;
        }

        TRACE.debugT(SIGNATURE, "Asynchronous message case, flushing audit logs to database");

        synchronized (auditStore) {
            // Removing the list under the store lock hands it to this thread alone; later puts for
            // the key start a new list.
            if (auditStore.containsKey(msgKey)) {
                // get the entries list
                list = (LinkedList) auditStore.remove(msgKey);
                flushCount++;
            }
        }

        if ((list != null) && (list.size() > 0)) {

            synchronized (list) {

                TRACE.debugT(SIGNATURE, new StringBuffer().append("Number of audit log entries to flush: ").append(list.size()).toString());

                // read the audit log switch: "true" persists always, "onerrors" only for messages with errors
                String enabledString = ConfigurationManager.getInstance().getPropertyAsString("auditLogEnabled", "true");
                // Any value other than "true" or "onerrors" (case-insensitive) means nothing is
                // persisted.
                boolean persistAlways = enabledString.equalsIgnoreCase("true");
                boolean messageHasErrors = false;
                boolean persistOnError = false;
                if (!persistAlways) {
                    // Audit Log switch set to Persist on error(s) only -> check if there are any errors in Audit logs
                    persistOnError = enabledString.equalsIgnoreCase("onerrors");
                    if (persistOnError) {
                        if (!messagesWithErrors.contains(msgKey)) {
                            Iterator iter = list.iterator();
                            while (iter.hasNext()) {
                                AuditLogEntry entry = (AuditLogEntry) iter.next();
                                // Any status other than SUCCESS counts as an error.
                                if (entry.getStatus() != AuditLogStatus.SUCCESS) {
                                    messageHasErrors = true;
                                    TRACE.debugT(SIGNATURE, new StringBuffer().append("Message ").append(msgKey.toString()).append(" contains errors in the audit log entries.").toString());
                                    break;
                                }
                            }
                            if (!messageHasErrors) {
                                // check for existing message retries
                                try {
                                    APIAccess aa = APIAccessFactory.getAPIAccess();
                                    int timesFailed = aa.getMemoryMessageTimesFailed(msgKey.getMessageKey());
                                    // A negative count means the message is not in the memory
                                    // cache and so tells nothing about retries.
                                    if (timesFailed >= 0) {
                                        TRACE.debugT(SIGNATURE, new StringBuffer().append("Message ").append(msgKey.toString()).append(" found in memory cache. Number of times failed: ").append(timesFailed).toString());
                                        messageHasErrors = timesFailed > 0;
                                    } else {
                                        // message not currently in memory, no retries
                                        TRACE.debugT(SIGNATURE, new StringBuffer().append("Message ").append(msgKey.toString()).append(" not found in memory cache.").toString());
                                    }
                                } catch (MessagingException me) {
                                    TRACE.debugT(SIGNATURE, new StringBuffer().append("Message ").append(msgKey.toString()).append(" not found in memory cache. Details: ").append(me.toString()).toString());
                                } catch (NullPointerException npe) {
                                    TRACE.debugT(SIGNATURE, new StringBuffer().append("Message ").append(msgKey.toString()).append(" not found in memory cache. Details: ").append(npe.toString()).toString());
                                }
                            }
                            if (messageHasErrors) {
                                synchronized (messagesWithErrors) {
                                    // The cache is held at about 2000 keys by dropping the oldest
                                    // before adding.
                                    while (messagesWithErrors.size() > 2000) {
                                        messagesWithErrors.removeFirst();
                                    }
                                    messagesWithErrors.add(msgKey);
                                    TRACE.debugT(SIGNATURE, new StringBuffer().append("Add message ").append(msgKey.toString()).append(" to memory error cache.").toString());
                                }
                            }
                            TRACE.infoT(SIGNATURE, new StringBuffer().append("Error entries in Audit Log for message ").append(msgKey).append(" found: ").append(messageHasErrors).toString());

                        } else {
                            TRACE.debugT(SIGNATURE, new StringBuffer().append("Found message ").append(msgKey.toString()).append(" in memory error cache.").toString());
                            messageHasErrors = true;
                            // update the timestamp for the message in the cache
                            synchronized (messagesWithErrors) {
                                // Remove and re-add moves the key to the end, so a recently seen
                                // message is evicted last.
                                messagesWithErrors.remove(msgKey);
                                messagesWithErrors.add(msgKey);
                            }

                        }

                    }
                }

                // do not write the audit log if configured to persist on error(s) only, but there are no errors in it
                if (persistAlways || (messageHasErrors && persistOnError)) {
                    TRACE.infoT(SIGNATURE, new StringBuffer().append("Flushing ").append(list.size()).append(" audit log entries for message ").append(msgKey).append(" to DB.").toString());

                    Connection connection = null;
                    PreparedStatement prst = null;
                    try {
                        if (jmon.isMessagingSystemEnabled()) {
                            jmon.startRequestMonitor();
                        }
                        connection = ConnectionManager.getInstance().getNoTXDBConnection();
                        prst = connection.prepareStatement(insertAuditSQL);
                        TRACE.debugT(SIGNATURE, "Prepared statement for writing audit log entries from memory to DB: {0}", new Object[]{insertAuditSQL});

                        // now flush all the entries in the list
                        for (Iterator iter = list.iterator(); iter.hasNext();) {
                            AuditLogEntry curEntry = (AuditLogEntry) iter.next();

                            // flush the current entry
                            writeEntryToDB(curEntry, prst);
                        }
                    } catch (SQLException e) {
                        TRACE.catching(SIGNATURE, e);
                        TRACE.errorT(SIGNATURE, "Exception while getting DB connection or preparing statement: {0}.", new Object[]{e.getMessage()});

                        // expectional case, put the entries back to the memory store
                        synchronized (auditStore) {
                            if (!auditStore.containsKey(msgKey)) {
                                auditStore.put(msgKey, list);
                            } else {
                                // the store may contain new entries after meanwhile
                                LinkedList newList = (LinkedList) auditStore.get(msgKey);
                                // The older entries go in front so the list stays in time order;
                                // the length cap is not reapplied here.
                                newList.addAll(0, list);
                            }
                        }

                    } finally {
                        if (jmon.isMessagingSystemEnabled() && (jmon.getMonitor() != null)) {
                            jmon.stopRequestMonitor();
                        }
                        try {
                            if (prst != null) {
                                prst.close();
                            }
                            if (connection != null) {
                                connection.close();
                            }
                        } catch (Exception sqle) {
                            TRACE.catching(SIGNATURE, sqle);
                        }
                    }
                } else {
                    TRACE.infoT(SIGNATURE, new StringBuffer().append("Audit log entries for message ").append(msgKey).append(" not flushed to DB.").toString());
                }
            }
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Flushes all the audit log entries from the store to DB. It flushes the entries for each key and then removes the
     * key. If it caches an exception while persisting the entries to the DB appropriate log entries are written by the
     * trace mechanism. It is synchronized on the auditStore.
     */
    public void flushAllEntries() {

        final String SIGNATURE = "flushAllEntries()";
        TRACE.entering(SIGNATURE);

        TRACE.debugT(SIGNATURE, "Flushing all available AuditLogEntries from memory to DB.");

        JarmMonitor jmon = new JarmMonitor();
        if (jmon.isMessagingSystemEnabled()) {
            jmon.initialize("AuditLogManager.flushAllAuditLogEntries()", "XI:MessagingSystemUser", "XI:MessagingSystem:");
        }

        // now flush entries from the memory store into DB.
        int msgCount = 0;
        int flushCnt = 0;
        // The whole flush runs under the store lock, blocking all puts and reads of memory entries
        // until every key is written.
        synchronized (auditStore) {
            msgCount = auditStore.size();
            if (msgCount > 0) {
                Connection connection = null;
                PreparedStatement prst = null;
                try {
                    if (jmon.isMessagingSystemEnabled()) {
                        jmon.startRequestMonitor();
                    }
                    connection = ConnectionManager.getInstance().getNoTXDBConnection();
                    prst = connection.prepareStatement(insertAuditSQL);
                    TRACE.debugT(SIGNATURE, "Prepared statement for writing audit log entries from memory to DB: {0}", new Object[]{insertAuditSQL});

                    Iterator keys = auditStore.keySet().iterator();
                    while (keys.hasNext()) {
                        AuditMessageKey key = (AuditMessageKey) keys.next();
                        LinkedList list = (LinkedList) auditStore.get(key);
                        // Entries are removed from memory even when their insert failed, since
                        // writeEntryToDB does not report failure.
                        for (int i = 0; i < list.size(); i++) {
                            AuditLogEntry curEntry = (AuditLogEntry) list.get(i);
                            writeEntryToDB(curEntry, prst);
                            flushCnt++;
                        }
                        list.clear();

                        // remove the key from the memory store
                        keys.remove();
                    }
                } catch (SQLException e) {
                    TRACE.catching(SIGNATURE, e);
                    TRACE.errorT(SIGNATURE, "Exception while getting DB connection or preparing statement: {0}.", new Object[]{e.getMessage()});

                } finally {
                    if (jmon.isMessagingSystemEnabled() && (jmon.getMonitor() != null)) {
                        jmon.stopRequestMonitor();
                    }
                    try {
                        if (prst != null) {
                            prst.close();
                        }
                        if (connection != null) {
                            connection.close();
                        }
                    } catch (Exception sqle) {
                        TRACE.catching(SIGNATURE, sqle);
                    }
                }
            }
        }

        TRACE.debugT(SIGNATURE, "{0} AuditLogEntries flushed for {1} messages.", new Object[]{new Integer(flushCnt), new Integer(msgCount)});
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Puts the audit log entry to the appropriate list according to the information in the passed auditMsgKey. The
     * entries are stored in memory only. A caller has to ensure that flushEntries() is invoked to persist the entries
     * from memory into DB. Should the caller want to persist the entries immediately, then he shall use
     * writeEntryToDB() instead.
     *
     * @param entry
     *            The entry to be put into the appropriate entry list.
     */
    public void putAuditLogEntry(AuditLogEntry entry) {

        final String SIGNATURE = "putAuditLogEntry(AuditLogEntry)";
        TRACE.entering("putAuditLogEntry(AuditLogEntry)", new Object[]{entry});

        AuditMessageKey msgKey = entry.getMsgKey();
        LinkedList list = null;
        synchronized (auditStore) {
            // Getting or creating the list under the store lock keeps two threads from creating
            // separate lists for one key.
            if (auditStore.containsKey(msgKey)) {
                list = (LinkedList) auditStore.get(msgKey);
            } else {
                list = new LinkedList();
                auditStore.put(msgKey, list);
            }
        }

        // add the entry to the list
        if (list.size() > (auditEntriesLimit - 1)) {
            list.removeFirst();
        }

        synchronized (list) {
            list.add(entry);
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Puts the audit log entry either to memory waiting for being written to DB later or to DB immediately. The
     * latter has to be decided depending on the parameter persist.
     *
     * @param entry
     *            The entry to be put into the appropriate entry list.
     * @param persist
     *            Whether the entry has to be persisted or kept in memory.
     */
    public void putAuditLogEntry(AuditLogEntry entry, boolean persist) {

        final String SIGNATURE = "putAuditLogEntry(AuditLogEntry, boolean)";
        TRACE.entering("putAuditLogEntry(AuditLogEntry, boolean)", new Object[]{entry, new Boolean(persist)});

        AuditMessageKey msgKey = entry.getMsgKey();

        if (!persist) {
            putAuditLogEntry(entry);
        } else {
            // first flush all previous entries for the given msgKey
            flushEntries(msgKey);

            writeEntryToDB(entry);
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Removes audit log entries for the message identified by the given msgKey.
     *
     * @param msgKey
     *            the message identifier whose audit log entries must be removed.
     * @param removePersisted
     *            remove persisted audit log entries (only audit log entries in memory are removed if
     *            <code>false</code>).
     */
    public void removeAuditLogEntries(AuditMessageKey msgKey, boolean removePersisted) {

        final String SIGNATURE = "removeAuditLogEntries(AuditMessageKey, boolean)";
        TRACE.entering("removeAuditLogEntries(AuditMessageKey, boolean)", new Object[]{msgKey, new Boolean(removePersisted)});

        synchronized (auditStore) {
            // remove the entry from memory
            if (auditStore.containsKey(msgKey)) {
                auditStore.remove(msgKey);
            }
        }

        if (removePersisted) {
            Connection connection = null;
            PreparedStatement stmt = null;
            try {
                connection = ConnectionManager.getInstance().getNoTXDBConnection();
                stmt = connection.prepareStatement(removeAuditSQL);
                stmt.setString(1, msgKey.getMessageId());
                stmt.setString(2, msgKey.getDirection().toString());
                TRACE.debugT(SIGNATURE, "sql: {0}", new Object[]{removeAuditSQL});
                stmt.executeUpdate();
            } catch (SQLException ex) {
                TRACE.catching(SIGNATURE, ex);
                TRACE.errorT(SIGNATURE, "Could not delete audit log entries from DB, due to {0}.", new Object[]{ex.getMessage()});
            } finally {
                try {
                    if (stmt != null) {
                        stmt.close();
                    }
                    if (connection != null) {
                        connection.close();
                    }
                } catch (Exception sqle) {
                    TRACE.catching(SIGNATURE, sqle);
                }
            }
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Generates an instance of AuditLogEntry from the passed parameters and puts it to DB or memory, depending on the
     * parameter persist. An entry cached for the current thread is written first with the given key.
     *
     * @param msgKey
     *            The key of the message in whose context the entry occurred.
     * @param status
     *            The <code>AuditLogStatus</code> indicating entry status, one of the constants defined in
     *            AuditLogStatus.
     * @param textKey
     *            The text key for the entry's human readable form, used to access the message resources.
     * @param params
     *            An array of objects, representing the arguments.
     * @param persist
     *            A <code>boolean</code> value, used to determine whether the entry shall be directly
     *            written to the audit log table, or kept in memory.
     */
    public void writeEntry(AuditMessageKey msgKey, AuditLogStatus status, String textKey, Object[] params, boolean persist) {

        final String SIGNATURE = "writeEntry(AuditMessageKey, String, String, Object[])";
        TRACE.entering("writeEntry(AuditMessageKey, String, String, Object[])", new Object[]{msgKey, status, textKey, params});

        // first test whether there is an entry cached
        AuditLogEntry cached = (AuditLogEntry) cachedAuditLogEntry.get();
        // A cached entry was created before the key was known; it is written first with this key
        // and the same persist flag, then cleared so it is written once.
        if (cached != null) {
            // set the AuditMessageKey, previously not available
            cached.setMsgKey(msgKey);

            TRACE.debugT(SIGNATURE, "Writing a cached AuditEntry Object for MsgID {0}.", new Object[]{msgKey});
            putAuditLogEntry(cached, persist);
            cachedAuditLogEntry.set(null);
        }

        // create entry object
        AuditLogEntry entry = new AuditLogEntry(msgKey, status, textKey, params);
        TRACE.infoT(SIGNATURE, "Audit: {0}.", new Object[]{entry});

        putAuditLogEntry(entry, persist);

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Generates an instance of AuditLogEntry from the passed parameters and caches it for the current thread. The
     * caller can use the returned object to provide more details to the entry.
     *
     * @param status
     *            The <code>AuditLogStatus</code> indicating entry status, one of the constants defined in
     *            AuditLogStatus.
     * @param textKey
     *            The text key for the entry's human readable form, used to access the message resources.
     * @param params
     *            An array of objects, representing the arguments.
     * @return AuditLogEntry object, created with the given parameters, thus it can be further enriched.
     */
    public AuditLogEntry writeEntry(AuditLogStatus status, String textKey, Object[] params) {

        final String SIGNATURE = "writeEntry(String, String, Object[])";
        TRACE.entering("writeEntry(String, String, Object[])", new Object[]{status, textKey, params});

        AuditLogEntry entry = new AuditLogEntry(null, status, textKey, params);

        // put the entry to the thread local
        AuditLogEntry cached = (AuditLogEntry) cachedAuditLogEntry.get();
        // Only one entry is cached per thread; a second call without writeEntry(msgKey, ...) in
        // between loses the first.
        if (cached != null) {
            // we will overwrite the cached object
            TRACE.warningT(SIGNATURE, "Overwriting cached AuditEntry: {0}.", new Object[]{cached.toString()});
        }

        cachedAuditLogEntry.set(entry);
        TRACE.infoT(SIGNATURE, "Audit: {0}.", new Object[]{entry});

        TRACE.exiting(SIGNATURE, entry);
        return entry;
    }

    /**
     * Retrieves the list of keys into memory audit log store in the form of a list of pairs. Each pair consists of a
     * key to the memory audit log store and the time stamp of the last entry for this particular key.
     *
     * @return The list of pairs in the memory audit log store
     */
    public LinkedList getMemoryEntryKeyList() {

        final String SIGNATURE = "getMemoryEntryKeyList()";
        TRACE.entering(SIGNATURE);

        // The list alternates key and Long timestamp, so callers read it in pairs; a key with an
        // empty list is paired with 0.
        LinkedList entries = new LinkedList();

        synchronized (auditStore) { // accessing the memory audit log store
            for (Iterator ii = auditStore.entrySet().iterator(); ii.hasNext();) {
                Map.Entry entry = (Map.Entry) ii.next();
                AuditMessageKey key = (AuditMessageKey) entry.getKey();
                LinkedList list = (LinkedList) entry.getValue();
                entries.add(key);
                if (list != null && list.size() > 0) {
                    synchronized (list) {
                        // The last entry is the newest since entries are appended in order.
                        AuditLogEntry auditEntry = (AuditLogEntry) list.getLast();
                        entries.add(new Long(auditEntry.getTimestamp().getTime()));
                    }
                } else {
                    entries.add(new Long(0));
                }
            }
        }

        TRACE.exiting(SIGNATURE, entries);
        return entries;
    }

    /**
     *
     * @return number of message entry lists taken from the memory store by flushEntries
     */
    public int getFlushCount() {
        // Counts lists taken from memory, including those later not written or put back after a
        // failure.
        return flushCount;
    }

    /**
     * Flags all audit entries in memory and in DB for the given key as belonging to an existing message.
     *
     * @param auditMsgKey
     *            the key for the audit entry found to be duplicate
     */
    public void msgExistsForAuditEntry(AuditMessageKey auditMsgKey) {

        final String SIGNATURE = "msgExistsForAuditEntry(AuditMessageKey)";
        TRACE.entering("msgExistsForAuditEntry(AuditMessageKey)", new Object[]{auditMsgKey});

        int count = 0;
        // first iterate through the memory entries
        LinkedList list = null;
        synchronized (auditStore) {
            if (auditStore.containsKey(auditMsgKey)) {
                list = (LinkedList) auditStore.get(auditMsgKey);
            }
        }
        if (list != null) {
            synchronized (list) {
                for (int i = 0; i < list.size(); i++) {
                    AuditLogEntry entry = (AuditLogEntry) list.get(i);
                    // flag it
                    entry.setMsgExists(true);
                }
                count = list.size();
            }
        }
        TRACE.debugT(SIGNATURE, "Marked {0} audit entries in memory for existing message with given key: {1}", new Object[]{new Integer(count), auditMsgKey});

        // now flag the entries in the DB
        Connection connection = null;
        PreparedStatement prst = null;
        try {
            connection = ConnectionManager.getInstance().getNoTXDBConnection();
            prst = connection.prepareStatement(flagAuditSQL);
            TRACE.debugT(SIGNATURE, "Prepared statement for marking audit log entries for exising message: {0}", new Object[]{flagAuditSQL});
            int pos = 1;
            prst.setString(pos++, auditMsgKey.getMessageId());
            prst.setString(pos++, auditMsgKey.getDirection().toString());

            // The count reused here now holds the number of DB rows updated.
            count = prst.executeUpdate();
            TRACE.debugT(SIGNATURE, "{0} audit entries updated in DB for the given key: {1}", new Object[]{new Integer(count), auditMsgKey});

        } catch (Exception ex) {
            TRACE.catching(SIGNATURE, ex);

            TRACE.errorT(SIGNATURE, "Failed to mark the given audit entry in DB for existing message. Reason: {0}.", new Object[]{auditMsgKey});

        } finally {
            try {
                if (prst != null) {
                    prst.close();
                }
                if (connection != null) {
                    connection.close();
                }
            } catch (Exception sqle) {
                TRACE.catching(SIGNATURE, sqle);
            }
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * @return Returns the syncMessageMap.
     */
    public Map getSyncMessageMap() {
        return syncMessageMap;
    }
}
