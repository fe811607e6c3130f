package com.sap.engine.messaging.impl.core.version;

import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessageStatus;
import com.sap.engine.interfaces.messaging.api.lock.LockType;
import com.sap.engine.interfaces.messaging.api.version.CreationType;
import com.sap.engine.interfaces.messaging.api.version.EditSection;
import com.sap.engine.interfaces.messaging.api.version.MessageHeader;
import com.sap.engine.interfaces.messaging.api.version.MessageVersion;
import com.sap.engine.interfaces.messaging.api.version.MessageVersionInfo;
import com.sap.engine.interfaces.messaging.api.version.RawVersion;
import com.sap.engine.interfaces.messaging.api.version.VersionAccessException;
import com.sap.engine.interfaces.messaging.api.version.VersionAlreadyLockedException;
import com.sap.engine.messaging.impl.api.version.MessageVersionImpl;
import com.sap.engine.messaging.impl.api.version.MessageVersionInfoImpl;
import com.sap.engine.messaging.impl.core.queue.QueueMessage;
import com.sap.engine.messaging.impl.core.store.MessageStore;
import com.sap.engine.messaging.impl.core.store.SQLHelper;
import com.sap.engine.messaging.impl.util.lock.LockController;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.auditlog.AuditLogStatus;
import com.sap.aii.af.service.auditlog.AuditMessageKey;
import com.sap.aii.af.service.db.ConnectionManager;
import com.sap.aii.af.service.util.Util;

import java.io.InputStream;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * The class <code>VersionHandler</code> provides method for searching,
 * creating and editing message versions.
 */
public class VersionHandler {

    /** Version info */
    public static final String VERSION_ID =
        "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/version/VersionHandler.java#1 $";

    /** Trace and location */
    private static final Trace TRACE = new Trace(VERSION_ID);

     /** SQL statement constants */
    private static final String SELECT_MSG_VERSION_INFO =
                    "SELECT MSG_ID, DIRECTION, STATUS, SENT_RECV_TIME, " +
                    "VERS_NBR, VERS_CREATE_USER, VERS_CREATE_DATE, VERS_CREATE_TYPE, " +
                    "VERS_CREATE_SOURCE " +
                    "FROM XI_AF_MSG";

    /** SQL statement constants */
    private static final String SELECT_MSG_FOR_COPY =
                    "SELECT MSG_ID, DIRECTION, STATUS, SENT_RECV_TIME, " +
                    "VERS_NBR, VERS_CREATE_USER, VERS_CREATE_DATE, VERS_CREATE_TYPE, " +
                    "VERS_CREATE_SOURCE, MSG_PROFILE, TRAN_HEADER, MSG_BYTES " +
                    "FROM XI_AF_MSG WHERE MSG_ID = ? AND DIRECTION = ?";

    /** SQL statement constants */
    private static final String INSERT_MESSAGE_VERSION =
        "INSERT INTO BC_MSG_VERSION " +
        "(MSG_ID, DIRECTION, VERS_NBR, VERS_CREATE_USER, " +
        "VERS_CREATE_DATE, VERS_CREATE_TYPE, VERS_CREATE_SOURCE, " +
        "MSG_PROTOCOL, TRAN_HEADER, MSG_BYTES) " +
        "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)";

    /** SQL statement constants */
    private static final String UPDATE_ACTIVE_VERSION =
        "UPDATE XI_AF_MSG SET VERS_WAS_EDITED = 'Y', " +
        "VERS_NBR = ?, VERS_CREATE_USER = ?, " +
        "VERS_CREATE_DATE = ?, VERS_CREATE_TYPE = ?, VERS_CREATE_SOURCE = ?, " +
        "MSG_BYTES = ?, TRAN_HEADER = ? " +
        "WHERE MSG_ID = ? AND DIRECTION = ?";

    /** SQL statement constants */
    private static final String UPDATE_ACTIVE_VERSION_WITH_HEADER =
            "UPDATE XI_AF_MSG SET VERS_WAS_EDITED = 'Y', " +
            "VERS_NBR = ?, VERS_CREATE_USER = ?, " +
            "VERS_CREATE_DATE = ?, VERS_CREATE_TYPE = ?, VERS_CREATE_SOURCE = ?, " +
            "MSG_BYTES = ?, TRAN_HEADER = ?, " +
            "FROM_PARTY_NAME = ?, TO_PARTY_NAME = ?, " +
            "FROM_SERVICE_NAME = ?, TO_SERVICE_NAME = ?, " +
            "ACTION_NAME = ?, ACTION_TYPE = ? " +
            "WHERE MSG_ID = ? AND DIRECTION = ?";

    /** SQL statement constants */
    private static final String SELECT_MESSAGE_VERSION =
        "SELECT MSG_ID, DIRECTION, VERS_NBR, " +
        "VERS_CREATE_USER, VERS_CREATE_DATE, VERS_CREATE_TYPE, VERS_CREATE_SOURCE, " +
        "MSG_PROTOCOL, TRAN_HEADER, MSG_BYTES " +
        "FROM BC_MSG_VERSION WHERE MSG_ID = ? AND DIRECTION = ?";

    /** SQL statement constants */
    public static final String DELETE_VERSIONS =
        "DELETE FROM BC_MSG_VERSION WHERE MSG_ID = ? AND DIRECTION = ?";

    /**
     * Default constructor.
     */
    public VersionHandler() {
        // The constructor holds no state. Each method gets and closes its own database resources,
        // or uses the connection passed in.
        final String SIGNATURE = "VersionHandler()";

        TRACE.entering(SIGNATURE);

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Helper method for retrieving a DB connection from the message system.
     *
     * @return A valid connection.
     * @throws Exception If the retrieval fails.
     */
    private Connection getDBConnection()
        throws Exception {

        // The caller owns this connection and must close it, normally through finalizeDB.
        // submitAsNewVersion uses a separate non-transactional connection from ConnectionManager
        // instead.
        Connection connection =
            MessagingSystem.getResources().getDBConnection();

        return connection;
    }

    /**
     * Helper method for retrieving the current user.
     *
     * @return The current user as String.
     */
    private String getCurrentUser() {
        String currentUser = Util.getCurrentUser();

        return currentUser;
    }

    /**
     * Method for retrieving descriptions of all editable messages.
     * The search can be refined with a time interval.
     * The returned messages can be retrieved with the
     * {@link #readMessageVersion } method.
     *
     * @param start Only include messages that were sent/received after this date.
     * May be <code>null</code>.
     * @param end Only include messages that were sent/received before this date.
     * May be <code>null</code>.
     * @return The message versions.
     * @throws VersionAccessException If the access to the DB fails.
     */
    public MessageVersionInfo[] getMessageVersionInfo(
        Date start, Date end)
        throws VersionAccessException {

        // Only rows with VERS_WAS_EDITED = 'Y' are returned. Both update statements in this class
        // set that flag, so a message appears here only after at least one submitted edit.
        final String SIGNATURE = "getMessageVersionInfo(Date, Date)";

        TRACE.entering(SIGNATURE, new Object[]{start, end});

        MessageVersionInfo[] msgVersionInfo =
            new MessageVersionInfo[0];

        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {

            // open connection
            connection = getDBConnection();

            // create statement
            String sql = SELECT_MSG_VERSION_INFO;
            // The WHERE clause is always present, so each optional bound can be appended as an AND
            // condition. Both bounds are inclusive.
            sql =
                sql + " WHERE VERS_WAS_EDITED = 'Y'";
            if (start != null) {
                sql = sql + " AND SENT_RECV_TIME >= ?";
            }
            if (end != null) {
                sql = sql + " AND SENT_RECV_TIME <= ?";
            }

            stmt = connection.prepareStatement(sql);

            // add parameters (if any)
            int i = 1;
            // Parameters are bound in the same order as the conditions appended above, start
            // before end. The counter keeps their indexes aligned when only one bound is given.
            // With both bounds null, nothing is bound and every edited message matches.
            if (start != null) {
                stmt.setTimestamp(i++, new Timestamp(start.getTime()));
            }
            if (end != null) {
                stmt.setTimestamp(i++, new Timestamp(end.getTime()));
            }

            // execute
            rs = stmt.executeQuery();

            List versionInfos = new LinkedList();

            while (rs.next()) {
                MessageVersionInfo versInfo =
                    readMessageVersionInfoFromResultSet(rs);
                versionInfos.add(versInfo);
            }

            // copy to array
            if (versionInfos.size() > 0) {
                msgVersionInfo =
                    new MessageVersionInfo[versionInfos.size()];
                versionInfos.toArray(msgVersionInfo);
            }
        }
        catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            String error = "Failed to retrieve MessageVersionInfo " +
                "from database for the given time interval [" +
                start + "/" + end + "]. Reason: " + e;
            TRACE.errorT(SIGNATURE, error);
            VersionAccessException mex = new VersionAccessException(error, e);
            TRACE.throwing(SIGNATURE, mex);
            throw mex;
        }
        finally {
            // clean up
            finalizeDB(connection, stmt, rs);
        }

        TRACE.exiting(SIGNATURE, msgVersionInfo);

        return msgVersionInfo;
    }

    /**
     * Method for retrieving descriptions of all messages in status
     * non-delivered.
     *
     * @return The message versions.
     * @throws VersionAccessException If the access to the DB fails.
     */
    public MessageVersionInfo[]
    getMessageVersionInfoForNDLV() throws VersionAccessException {

        final String SIGNATURE = "getMessageVersionInfoForNDLV()";

        TRACE.entering(SIGNATURE);

        MessageVersionInfo[] msgVersionInfo = new MessageVersionInfo[0];

        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {

            // open connection
            connection = getDBConnection();

            // create statement
            String sql = SELECT_MSG_VERSION_INFO +
                " WHERE STATUS='" + MessageStatus.NON_DELIVERED + "'";

            // The status value is part of the SQL text, so this statement has no parameters.
            stmt = connection.prepareStatement(sql);

            // execute
            rs = stmt.executeQuery();

            // read result set
            List versionInfos = new LinkedList();

            while (rs.next()) {
                MessageVersionInfo versInfo =
                    readMessageVersionInfoFromResultSet(rs);
                versionInfos.add(versInfo);
            }

            // copy to array
            if (versionInfos.size() > 0) {
                msgVersionInfo =
                    new MessageVersionInfo[versionInfos.size()];

                versionInfos.toArray(msgVersionInfo);
            }
        }
        catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            String error = "Failed to retrieve MessageVersionInfo " +
                "from database for messages in status NLDV. Reason: " + e;
            TRACE.errorT(SIGNATURE, error);
            VersionAccessException mex = new VersionAccessException(error, e);
            TRACE.throwing(SIGNATURE, mex);
            throw mex;
        }
        finally {
            // clean up
            finalizeDB(connection, stmt, rs);
        }

        TRACE.exiting(SIGNATURE, msgVersionInfo);

        return msgVersionInfo;
    }


    /**
     * Method for retrieving the description of a specific message.
     *
     * @param msgKey The message ID.
     * @return The MessageVersionInfo.
     * @throws VersionAccessException If the access to the DB fails.
     */
    public MessageVersionInfo getMessageVersionInfo(MessageKey msgKey)
        throws VersionAccessException {

        final String SIGNATURE = "getMessageVersionInfo(MessageKey)";

        TRACE.entering(SIGNATURE, new Object[]{msgKey});

        MessageVersionInfo msgVersionInfo = null;

        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {

            // The key is checked before any connection is opened. A null key is reported as a
            // VersionAccessException through the catch below.
            if (msgKey == null) {
                String error = "The given MessageKey is null.";
                TRACE.errorT(SIGNATURE, error);
                throw new Exception(error);
            }

            // open connection
            connection = getDBConnection();

            // create statement
            String sql = SELECT_MSG_VERSION_INFO +
                " WHERE MSG_ID = ?" +
                " AND DIRECTION = ?";
            stmt = connection.prepareStatement(sql);

            // add parameters (if any)
            stmt.setString(1, msgKey.getMessageId());
            stmt.setString(2, msgKey.getDirection().toString());

            // execute
            rs = stmt.executeQuery();

            // read result set
            if (rs.next()) {
                msgVersionInfo = readMessageVersionInfoFromResultSet(rs);
            }
            else {
                // A missing row is an error, so this method never returns null.
                String error = "The requested message " + msgKey +
                    " is not available in the database.";
                TRACE.errorT(SIGNATURE, error);
                throw new Exception(error);
            }
        }
        catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            String error = "Failed to retrieve the MessageVersionInfo " +
                "from database for the given message key [" + msgKey + "]. " +
                "Reason: " + e;
            TRACE.errorT(SIGNATURE, error);
            VersionAccessException mex = new VersionAccessException(error, e);
            TRACE.throwing(SIGNATURE, mex);
            throw mex;
        }
        finally {
            // clean up
            finalizeDB(connection, stmt, rs);
        }

        TRACE.exiting(SIGNATURE, msgVersionInfo);

        return msgVersionInfo;
    }

    /**
     * Helper method for building a <code>MessageVersionInfo</code> from
     * a DB <code>ResultSet</code>.
     *
     * @param rs The DB ResultSet.
     * @return A valid MessageVersionInfo.
     * @throws SQLException If the read operationfails.
     */
    private MessageVersionInfo readMessageVersionInfoFromResultSet(ResultSet rs)
        throws SQLException {

        final String SIGNATURE = "readMessageVersionInfoFromResultSet(" +
            "ResultSet)";

        TRACE.entering(SIGNATURE, new Object[]{rs});

        // This variant reads STATUS, so it is only usable on result sets from
        // SELECT_MSG_VERSION_INFO or SELECT_MSG_FOR_COPY. Queries on BC_MSG_VERSION have no STATUS
        // column and use the two-argument form with false.
        MessageVersionInfo msgVersionInfo =
            readMessageVersionInfoFromResultSet(rs, true);

        TRACE.exiting(SIGNATURE, msgVersionInfo);

        return msgVersionInfo;
    }

    /**
     * Helper method for building a <code>MessageVersionInfo</code> from
     * a DB <code>ResultSet</code>.
     *
     * @param rs The DB ResultSet.
     * @param readStatus Set to <code>true</code> if the message Status should
     * be read.
     * @return A valid MessageVersionInfo.
     * @throws SQLException If the read operationfails.
     */
    private MessageVersionInfo readMessageVersionInfoFromResultSet(ResultSet rs,
        boolean readStatus)
        throws SQLException {

        final String SIGNATURE = "readMessageVersionInfoFromResultSet(" +
            "ResultSet, boolean)";

        TRACE.entering(SIGNATURE, new Object[]{rs, new Boolean(readStatus)});

        String msgId = rs.getString("MSG_ID");
        MessageDirection direction =
            MessageDirection.valueOf(rs.getString("DIRECTION"));

        // When readStatus is false the status stays null in the returned info.
        MessageStatus status = null;
        if (readStatus) {
            status =
                MessageStatus.valueOf(rs.getString("STATUS"));
        }

        int versionNumber = rs.getInt("VERS_NBR");

        Date creationDate = null;
        // The fallback to SENT_RECV_TIME applies only to XI_AF_MSG rows, since the version-table
        // query does not select that column. Rows in BC_MSG_VERSION always get a non-null
        // VERS_CREATE_DATE from createVersionForMsg. If both timestamps are null, the creation
        // date stays null.
        Timestamp ts = rs.getTimestamp("VERS_CREATE_DATE");
        if (ts != null) {
            creationDate = new Date(ts.getTime());
        }
        else {
            // if the versions creation date is NULL
            // -> version never edited but sent or received at ... date
            ts = rs.getTimestamp("SENT_RECV_TIME");
            if (ts != null) {
                creationDate = new Date(ts.getTime());
            }
        }

        String creationUser = rs.getString("VERS_CREATE_USER");

        CreationType creationType =
            CreationType.valueOf(rs.getString("VERS_CREATE_TYPE"));

        String creationSource = rs.getString("VERS_CREATE_SOURCE");

        MessageKey msgKey = new MessageKey(msgId, direction);

        MessageVersionInfo msgVersionInfo = new MessageVersionInfoImpl(
            msgKey,
            status,
            versionNumber,
            creationDate,
            creationUser,
            creationType,
            creationSource);

        TRACE.exiting(SIGNATURE, msgVersionInfo);

        return msgVersionInfo;
    }

    /**
     * The method opens a message version for editing. The other editorial methods,
     * such as {@link MessageVersion#setMessageProperty} or
     * {@link MessageVersion#setMainPayload}.
     * <br><br>
     * This method also acquires a lock on the version, so the version can only
     * be edited with the returned version object.
     * All write operation are performed as one database transaction and
     * only if the
     * {@link #submitAsNewVersion} method is called. To release the lock on the
     * version without writing the changes into the database, call
     * {@link #releaseVersion} instead.
     *
     * @param msgKey The message key.
     * @param editSections The set of sections that should be included in
     * the version.
     *
     * @return The message version that contains all (or only some)
     * sections from the original message.
     * @throws VersionAccessException If the access to the DB fails.
     * @throws VersionAlreadyLockedException If the version is locked to prevent
     * concurrent version creation.
     */
    public MessageVersion openMessageForEdit(final MessageKey msgKey,
                                             Set editSections)
        throws VersionAccessException, VersionAlreadyLockedException {

        final String SIGNATURE = "openMessageForEdit(MessageKey, Set)";

        TRACE.entering(SIGNATURE, new Object[]{msgKey, editSections});

        MessageVersionImpl msgVersion = null;
        MessageStore.getInstance();

        try {
            MessageVersionInfo msgVersionInfo = getMessageVersionInfo(msgKey);

            // Check the status.
            MessageStatus status = msgVersionInfo.getMessageStatus();
            // Only non-delivered messages can be edited. The status is checked before the lock is
            // taken, so a wrong status never leaves a lock behind.
            if (status != MessageStatus.NON_DELIVERED) {
                String error = "Wrong status " + status + ". Must be NDLV.";
                throw new Exception(error);
            }

            // Get queue message.
            QueueMessage queueMsg = MessageStore.getInstance().getQueueMessage(msgKey);

            // The lock is keyed by msgKey.toString(). releaseVersion and submitAsNewVersion must
            // use the same type and key string to find it.
            boolean locked =
                LockController.acquireLock(LockType.MESSAGE_VERSION,
                                           msgKey.toString());

            // A lock already held for the key fails immediately. Nothing is audited and no version
            // object is built.
            if (! locked) {
                String error = "Version " + msgVersionInfo.getVersionNumber() +
                    " of message " + msgKey + " is already locked for editing.";
                TRACE.debugT(SIGNATURE, error);
                throw new VersionAlreadyLockedException(error);
            }
            else {
                try {
                    String currentUser = getCurrentUser();
                    AuditMessageKey auditMsgKey = new AuditMessageKey(msgKey);
                    Audit.addAuditLogEntry(auditMsgKey,
                                           AuditLogStatus.SUCCESS,
                                           "MS_VERS_EDIT_OPEN",
                                           new Object[]{currentUser});
                    msgVersion = new MessageVersionImpl(msgVersionInfo, editSections);
                    msgVersion.populate(queueMsg);
                    queueMsg = null;
                }
                catch (Exception openEx) {
                    // The lock taken above is given back if the version cannot be built.
                    LockController.releaseLock(LockType.MESSAGE_VERSION,
                                               msgKey.toString());
                    throw openEx;
                }
            }
        }
        catch (VersionAlreadyLockedException valex) {
            // This is rethrown unchanged so callers can tell lock contention apart from database
            // failures. Without it, the generic catch below would wrap it in a
            // VersionAccessException.
            throw valex;
        }
        catch (Exception ex) {
            TRACE.catching(SIGNATURE, ex);
            String error = "Failed to open message for edit. Reason: " + ex;
            TRACE.errorT(SIGNATURE, error);

            throw new VersionAccessException(error, ex);
        }

        TRACE.exiting(SIGNATURE, msgVersion);

        return msgVersion;
    }

    /**
     * Release the version if it is currently locked.
     *
     * @param msgVersion The version that should be released.
     * @throws VersionAccessException If no lock exists on the version.
     */
    public void releaseVersion(MessageVersion msgVersion)
        throws VersionAccessException {

        final String SIGNATURE = "releaseVersion(MessageVersion)";

        TRACE.entering(SIGNATURE, new Object[]{msgVersion});

        // A null version fails here, outside the try block, so the error is not wrapped in a
        // VersionAccessException.
        MessageVersionInfo msgVersionInfo = msgVersion.getMessageVersionInfo();
        MessageKey msgKey = msgVersionInfo.getMessageKey();

        try {
            // The audit entry is written only after the lock was released without an exception.
            LockController.releaseLock(LockType.MESSAGE_VERSION,
                                       msgKey.toString());
            TRACE.debugT(SIGNATURE,
                         "Version for message " + msgKey + " successfully released.");

            // Audit log entry.
            AuditMessageKey auditMsgKey = new AuditMessageKey(msgKey);
            Audit.addAuditLogEntry(auditMsgKey,
                                   AuditLogStatus.SUCCESS,
                                   "MS_VERS_LOCK_RELEASE");
        }
        catch (Exception ex) {
            TRACE.catching(SIGNATURE, ex);
            String error = "Failed to release version for message " +
                msgKey + ". Reason: " + ex.getMessage();
            throw new VersionAccessException(error, ex);
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * The method creates a new message version from a previously edited message.
     * <br><br>
     * The current active version is saved in the version table, the active
     * version is replaced by the edited one with an incremented version
     * number, and the lock on the version is released. All write operations
     * are performed as one database transaction.
     *
     * @param msgVersion The message version that should be persisted in the DB.
     * This version must have been obtained with the {@link #openMessageForEdit}
     * method.
     *
     * @return The new version number.
     * @throws VersionAccessException If the access to the DB fails.
     */
    public int submitAsNewVersion(MessageVersion msgVersion)
        throws VersionAccessException {

        final String SIGNATURE = "submitAsNewVersion(MessageVersion)";

        TRACE.entering(SIGNATURE, new Object[]{msgVersion});

        int newVersion = 0;

        // User and time are taken once, before the transaction. The new version info and the audit
        // entry then carry the same values.
        String currentUser = getCurrentUser();
        Date currentTime = new Date();
        CreationType creationType = CreationType.EDITOR;
        AuditMessageKey auditMsgKey = null;

        Connection connection = null;

        try {
            MessageVersionInfo msgVersionInfo = msgVersion.getMessageVersionInfo();
            MessageKey msgKey = msgVersionInfo.getMessageKey();

            auditMsgKey = new AuditMessageKey(msgKey);

            // This only checks that a lock exists for the key. Without one, nothing is written and
            // the caller gets a VersionAccessException.
            boolean isLocked =
                LockController.isLocked(LockType.MESSAGE_VERSION, msgKey.toString());

            // Check the lock.
            if (! isLocked) {
                throw new Exception("Version must be opened for edit first.");
            }

            // Start Transaction.
            connection = ConnectionManager.getInstance().getNoTXDBConnection();
            connection.setAutoCommit(false);

            // Save current active version under version number
            createVersionForMsg(connection, msgKey);

            // compute new version number and set it as current version
            newVersion = msgVersionInfo.getVersionNumber() + 1;
            MessageVersionInfo newVersionInfo =
                new MessageVersionInfoImpl(msgKey,
                                           newVersion,
                                           currentTime,
                                           currentUser,
                                           creationType);

            // The new object combines the edited contents with the new version info. It is this
            // object that is written and then released.
            msgVersion = new MessageVersionImpl(msgVersion, newVersionInfo);

            updateActiveVersion(connection, msgVersion);

            // commit
            connection.commit();

            // Audit log entry.
            Audit.addAuditLogEntry(auditMsgKey,
                                   AuditLogStatus.SUCCESS,
                                   "MS_VERS_EDIT_SUBMIT",
                                   new Object[]{new Integer(newVersion), currentUser});

            // Unlock the version explicitly.
            releaseVersion(msgVersion);
        }
        catch (Exception ex) {
            TRACE.catching(SIGNATURE, ex);
            String error = "Failed to submit new message version. Reason: " + ex;
            TRACE.errorT(SIGNATURE, error);

            Audit.addAuditLogEntry(auditMsgKey,
                                   AuditLogStatus.ERROR,
                                   "MS_VERS_EDIT_SUBMIT_ERROR",
                                   new Object[]{currentUser, ex});

            // A rollback is attempted only if a connection was obtained. A failure during the
            // rollback is traced, and the original error is still the one thrown.
            if (connection != null) {
                try {
                    TRACE.debugT(SIGNATURE, "Rolling back transaction.");
                    connection.rollback();
                }
                catch (Exception excp) {
                    TRACE.catching(SIGNATURE, excp);
                    TRACE.errorT(SIGNATURE,
                                 "Failed to rollback transaction. Reason: {0}",
                                 new Object[]{excp});
                }
            }

            throw new VersionAccessException(error, ex);
        }
        finally {
            // The connection is closed on both the success and the failure path. A close failure
            // is only traced.
            if (connection != null) {
                try {
                    TRACE.debugT(SIGNATURE, "Closing connection.");

                    // Close connection
                    connection.close();
                }
                catch (Exception excp) {
                    TRACE.catching(SIGNATURE, excp);
                    TRACE.errorT(SIGNATURE,
                                 "Failed to close connection. Reason: {0}",
                                 new Object[]{excp});
                }
            }
        }

        TRACE.exiting(SIGNATURE, new Integer(newVersion));

        return newVersion;
    }

    /**
     * Creates a "snapshot" from the active version and stores it in the
     * version table in the database. This is actually done by inserting
     * the raw (complete) message in XI_AF_MSG into the version table.
     *
     * @param msgKey The message key.
     * @return The current version number.
     * @throws VersionAccessException If the access to the DB fails.
     */
    private int createVersionForMsg(Connection connection,
                                    MessageKey msgKey)
        throws VersionAccessException {

        final String SIGNATURE = "createVersionForMsg(MessageKey)";

        TRACE.entering(SIGNATURE, new Object[]{msgKey});

        int currentVersion = 0;

        PreparedStatement stmt = null;
        ResultSet rs = null;
        PreparedStatement insertStmt = null;
        boolean transactional = false;
        try {
            // A null connection means this call opens and closes its own connection. A connection
            // passed in belongs to the caller's transaction and is left open.
            if (connection == null) {
                connection = getDBConnection();
            }
            else {
                transactional = true;
            }

            // Obtain the message from XI_AF_MSG.
            stmt = connection.prepareStatement(SELECT_MSG_FOR_COPY);
            stmt.setString(1, msgKey.getMessageId());
            stmt.setString(2, msgKey.getDirection().toString());

            rs = stmt.executeQuery();

            if (rs.next()) {
                // build MessageVersionInfo
                MessageVersionInfo versInfo =
                    readMessageVersionInfoFromResultSet(rs);

                // if the creation date is null, 
                // meaning this message was never edit,
                // get the time of send/receive.
                if (versInfo.getCreationDate() == null) {
                  Date sendRecvTime =
                    new Date(rs.getTimestamp("SENT_RECV_TIME").getTime());
                  ( (MessageVersionInfoImpl) versInfo).
                    setCreationDate(sendRecvTime);
                }

                // copy contents
                String protcol = rs.getString("MSG_PROFILE");
                String header  = rs.getString("TRAN_HEADER");
                Blob bytes     = rs.getBlob("MSG_BYTES");

                // insert version into version table
                String insertSQL = INSERT_MESSAGE_VERSION;
                insertStmt = connection.prepareStatement(insertSQL);

                // add parameters
                int i = 1;
                insertStmt.setString(i++, msgKey.getMessageId());
                insertStmt.setString(i++, msgKey.getDirection().toString());
                // The snapshot keeps the active row's version number, and that number is returned.
                // The edited version gets the next number.
                currentVersion = versInfo.getVersionNumber();
                insertStmt.setInt(i++, currentVersion);
                insertStmt.setString(i++, versInfo.getCreationUser());
                // The creation date must be non-null at this point, because getTime() is called on
                // it.
                insertStmt.setTimestamp(i++,
                    new Timestamp(versInfo.getCreationDate().getTime()));
                insertStmt.setString(i++,
                    versInfo.getCreationType().toDBConstant());
                insertStmt.setString(i++, versInfo.getCreationSource());
                // The MSG_PROFILE value of XI_AF_MSG is stored in the MSG_PROTOCOL column of
                // BC_MSG_VERSION. The column names differ between the two tables.
                insertStmt.setString(i++, protcol);
                insertStmt.setString(i++, header);
                // The Blob is read from rs, which stays open until the finally block. That keeps
                // it readable while the insert executes on the same connection.
                insertStmt.setBlob(i++, bytes);

                // execute
                insertStmt.executeUpdate();

                // finalizeDB only receives stmt and rs, so the insert statement is closed here.
                insertStmt.close();
            }
            else { // no version available
                // A missing message row aborts the copy. In submitAsNewVersion this makes the
                // whole transaction roll back.
                String error = "Message " + msgKey +
                    " not available in database.";
                TRACE.errorT(SIGNATURE, error);
                throw new Exception(error);
            }
        }
        catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            String error = "Failed to create version for msg " + msgKey +
                ". Reason: " + e;
            TRACE.errorT(SIGNATURE, error);
            VersionAccessException mex = new VersionAccessException(error, e);
            TRACE.throwing(SIGNATURE, mex);
            throw mex;
        }
        finally {
            // a connection passed in by the caller stays open
            finalizeDB(transactional ? null : connection, stmt, rs);
        }

        TRACE.exiting(SIGNATURE, new Integer(currentVersion));

        return currentVersion;
    }

    /**
     * Updates the active version in XI_AF_MSG with the given version.
     * May only be called when there is already a viable copy of the version
     * in the version table and when this message is currently locked.
     *
     *
     * @param msgVersion The version to copy. The correct version number is taken
     * from the contained MessageVersionInfo object.
     *
     * @throws VersionAccessException If the access to the DB fails.
     */
    private void updateActiveVersion(Connection connection,
                                     MessageVersion msgVersion)
        throws VersionAccessException {

        final String SIGNATURE = "updateActiveVersion(Connection, MessageVersion)";

        TRACE.entering(SIGNATURE, new Object[]{connection, msgVersion});

        MessageKey msgKey = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        MessageVersionInfo msgVersionInfo = msgVersion.getMessageVersionInfo();
        Set editSections = msgVersion.getEditSections();
        // Either ALL or HEADER selects the statement with the six extra party, service and action
        // columns. The parameter count is 15 with the header and 9 without. The binding order
        // below must follow the chosen SQL text.
        boolean updateHeader =
            editSections.contains(EditSection.ALL) ||
            editSections.contains(EditSection.HEADER);

        boolean transactional = false;
        try {
            if (connection == null) {
                connection = getDBConnection();
            }
            else {
                transactional = true;
            }

            msgKey = msgVersionInfo.getMessageKey();

            QueueMessage queueMsg =
                MessageStore.getInstance().getQueueMessage(msgKey);

            TransportableMessage tMsg =
                queueMsg.getTransportableMessage();

            // The edited sections are merged into the stored message first, so the body and header
            // read from it afterwards already hold the edits.
            mergeMessage(tMsg, msgVersion);

            // build statement (if the header has to be updated
            // an additional update of the header fields is neccessary)
            if (updateHeader) {
                stmt = connection.prepareStatement(UPDATE_ACTIVE_VERSION_WITH_HEADER);
            }
            else {
                stmt = connection.prepareStatement(UPDATE_ACTIVE_VERSION);
            }

            // add parameters
            int i = 1;
            // The order is version number, user, date, type, source, body and header, then the
            // optional header columns, then the key. This matches the SET list followed by the
            // WHERE clause.
            stmt.setInt(i++, msgVersionInfo.getVersionNumber());
            stmt.setString(i++, msgVersionInfo.getCreationUser());

            Date creationDate = msgVersionInfo.getCreationDate();
            if (creationDate != null) {
                stmt.setTimestamp(i++, new Timestamp(creationDate.getTime()));
            }
            else {
                stmt.setNull(i++, java.sql.Types.TIMESTAMP);
            }

            stmt.setString(i++, msgVersionInfo.getCreationType().toDBConstant());
            stmt.setString(i++, msgVersionInfo.getCreationSource());
            InputStream bodyStream =
                tMsg.getTransportBody().getInputStream();
            stmt.setBinaryStream(i++, bodyStream, tMsg.getTransportBody().getSize());

            TRACE.debugT(SIGNATURE, "Body set.");

            // header
            String transportHeader =
                tMsg.getTransportHeaders().getTransportHeadersAsString();
            // An empty transport header string is written as SQL NULL rather than as an empty
            // value.
            if (transportHeader.length() > 0) {
                stmt.setString(i++, transportHeader);
                TRACE.debugT(SIGNATURE, "Header set: {0} ",
                             new Object[]{transportHeader});
            }
            else {
                stmt.setNull(i++, java.sql.Types.VARCHAR);
                TRACE.debugT(SIGNATURE, "Header set: <null>");
            }

            // additional update of the MS header if it was changed.
            if (updateHeader) {
                // These casts require the transportable message to implement Message as well. A
                // ClassCastException would surface as a VersionAccessException.
                stmt.setString(i++,
                               SQLHelper.escapeEmptyString(((Message) tMsg).getFromParty().getName()));
                stmt.setString(i++,
                               SQLHelper.escapeEmptyString(((Message) tMsg).getToParty().getName()));
                stmt.setString(i++,
                               SQLHelper.escapeEmptyString(((Message) tMsg).getFromService().getName()));
                stmt.setString(i++,
                               SQLHelper.escapeEmptyString(((Message) tMsg).getToService().getName()));
                stmt.setString(i++,
                               SQLHelper.escapeEmptyString(((Message) tMsg).getAction().getName()));
                stmt.setString(i++,
                               SQLHelper.escapeEmptyString(((Message) tMsg).getAction().getType()));
            }

            // add parameters
            // MessageKey
            stmt.setString(i++, msgKey.getMessageId());
            stmt.setString(i++, msgKey.getDirection().toString());

            // execute
            int count = stmt.executeUpdate();

            // If no row matches the key, this throws. Inside submitAsNewVersion, that rolls back
            // the snapshot insert as well.
            if (count <= 0) { // no message available
                String error = "Message " + msgKey +
                    " not available in database for update.";
                TRACE.errorT(SIGNATURE, error);
                throw new Exception(error);
            }

            TRACE.debugT(SIGNATURE, "Updating active version in DB was successful.");
        }
        catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            String error = "Failed to upate active version for msg " + msgKey +
                ". Reason: " + e;
            TRACE.errorT(SIGNATURE, error);
            VersionAccessException mex = new VersionAccessException(error, e);
            TRACE.throwing(SIGNATURE, mex);
            throw mex;
        }
        finally {
            // a connection passed in by the caller stays open
            finalizeDB(transactional ? null : connection, stmt, rs);
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Copies the edited sections of the version into the message.
     *
     * @param tMsg MessageImpl
     * @param msgVersion The one to take from
     */
    private void mergeMessage(TransportableMessage tMsg,
                              MessageVersion msgVersion)
        throws Exception {

        final String SIGNATURE =
            "mergeMessage(TransportableMessage, MessageVersion)";

        TRACE.entering(SIGNATURE, new Object[]{tMsg, msgVersion});

        Set editSections = msgVersion.getEditSections();

        // set new version number.
        tMsg.setVersionNumber( msgVersion.getMessageVersionInfo().getVersionNumber());

        // update MS header fields (=> while saving in version table)
        if (editSections.contains(EditSection.ALL) ||
            editSections.contains(EditSection.HEADER)) {
            MessageHeader msgHeader = msgVersion.getMessageHeader();

            tMsg.setFromParty(msgHeader.getFromParty());
            tMsg.setToParty(msgHeader.getToParty());
            tMsg.setFromService(msgHeader.getFromService());
            tMsg.setToService(msgHeader.getToService());
            tMsg.setAction(msgHeader.getAction());
        }

        // properties
        if (editSections.contains(EditSection.ALL) ||
            editSections.contains(EditSection.PROPERTIES)) {
            // The whole property map is replaced by the edited one, not merged key by key.
            tMsg.setMessagePropertyMap(msgVersion.getMessageProperties());
        }

        // payload
        if (editSections.contains(EditSection.ALL) ||
            editSections.contains(EditSection.MAIN_PAYLOAD)) {
            ((Message) tMsg).setDocument(msgVersion.getMainPayload());
        }

        if (!editSections.contains(EditSection.ALL) &&
            editSections.contains(EditSection.ATTACHMENTS)) {
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Deletes all versions for the given message except the current (=active)
     * version.
     *
     * @param msgKey The message key.
     *
     * @return The number of deleted versions.
     *
     * @throws VersionAccessException If the access to the DB fails.
     */
    private int deleteVersions(Connection connection, MessageKey msgKey)
        throws VersionAccessException {

        final String SIGNATURE = "deleteVersions(MessageKey)";

        TRACE.entering(SIGNATURE, new Object[]{msgKey});

        int deletedVersions = 0;

        PreparedStatement stmt = null;
        boolean transactional = false;
        try {
            if (connection == null) {
                connection = getDBConnection();
            }
            else {
                transactional = true;
            }

            // create statement
            stmt = connection.prepareStatement(DELETE_VERSIONS);

            // add parameters
            stmt.setString(1, msgKey.getMessageId());
            stmt.setString(2, msgKey.getDirection().toString());

            // execute
            deletedVersions = stmt.executeUpdate();
        }
        catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            String error = "Failed to delete versions for msg " + msgKey +
                ". Reason: " + e;
            TRACE.errorT(SIGNATURE, error);
            VersionAccessException mex = new VersionAccessException(error, e);
            TRACE.throwing(SIGNATURE, mex);
            throw mex;
        }
        finally {
            // a connection passed in by the caller stays open
            finalizeDB(transactional ? null : connection, stmt);
        }

        TRACE.exiting(SIGNATURE, new Integer(deletedVersions));

        return deletedVersions;
    }

    /**
     * Method for retrieving a specific message version from the version
     * table in the database.
     *
     * @param msgKey The message ID.
     * @param versNumber The message version.
     *
     * @return The MessageVersion.
     * @throws VersionAccessException If the access to the DB fails or the
     * version is not available.
     */
    public MessageVersion readMessageVersion(MessageKey msgKey,
                                             int versNumber)
        throws VersionAccessException {

        final String SIGNATURE = "readMessageVersion(MessageKey, int)";

        TRACE.entering(SIGNATURE,
                       new Object[]{msgKey, new Integer(versNumber)});

        MessageVersionImpl msgVersion = null;

        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {

            if (msgKey == null) {
                String error = "The given MessageKey is null.";
                TRACE.errorT(SIGNATURE, error);
                throw new Exception(error);
            }

            // open connection
            connection = getDBConnection();

            // create statement
            String sql = SELECT_MESSAGE_VERSION + " AND VERS_NBR = ?";

            stmt = connection.prepareStatement(sql);

            // add parameters
            int i = 1;
            stmt.setString(i++, msgKey.getMessageId());
            stmt.setString(i++, msgKey.getDirection().toString());
            stmt.setInt(i++, versNumber);

            // execute statement
            rs = stmt.executeQuery();

            // read message version
            if (rs.next()) {
                // read MessageVersionInfo
                MessageVersionInfo msgVersionInfo =
                    readMessageVersionInfoFromResultSet(rs, false);
                // A version read from the table carries no edit sections.
                msgVersion = new MessageVersionImpl(msgVersionInfo, null);

                // copy contents
                msgVersion.populate(rs);

            }
            else {
                // A missing version is an error here. readRawMessageVersion returns null instead.
                String error = "The requested message " + msgKey +
                    "/" + versNumber + "is not available in the database.";
                TRACE.errorT(SIGNATURE, error);
                throw new Exception(error);
            }
        }
        catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            String error = "Failed to read the MessageVersion " +
                "from database for the given message key [" + msgKey +
                "] and version number [" + versNumber + "]. Reason: " + e;
            TRACE.errorT(SIGNATURE, error);
            VersionAccessException mex = new VersionAccessException(error, e);
            TRACE.throwing(SIGNATURE, mex);
            throw mex;
        }
        finally {
            // clean up
            finalizeDB(connection, stmt, rs);
        }

        TRACE.exiting(SIGNATURE, msgVersion);

        return msgVersion;
    }

    /**
     * Method for retrieving all stored raw versions of a message.
     *
     * @param msgKey The message ID.
     *
     * @return The raw versions.
     * @throws VersionAccessException If the access to the DB fails.
     */
    public RawVersion[] readRawMessageVersions(MessageKey msgKey)
        throws VersionAccessException {

        final String SIGNATURE = "readRawMessageVersions(MessageKey)";

        TRACE.entering(SIGNATURE, new Object[]{msgKey});

        RawVersion[] msgVersions = new RawVersion[0];

        ArrayList versionList = new ArrayList();

        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {

            if (msgKey == null) {
                String error = "The given MessageKey is null.";
                TRACE.errorT(SIGNATURE, error);
                throw new Exception(error);
            }

            // open connection
            connection = getDBConnection();

            // create statement
            String sql = SELECT_MESSAGE_VERSION;

            // The query has no ORDER BY, so the versions come back in whatever order the database
            // returns.
            stmt = connection.prepareStatement(sql);

            // add parameters
            int i = 1;
            stmt.setString(i++, msgKey.getMessageId());
            stmt.setString(i++, msgKey.getDirection().toString());

            // execute statement
            rs = stmt.executeQuery();

            // read versions
            while (rs.next()) {
                // read MessageVersionInfo
                MessageVersionInfo msgVersionInfo =
                    readMessageVersionInfoFromResultSet(rs, false);
                // Each RawVersionImpl is built from the current row before rs.next() moves the
                // cursor on.
                RawVersion msgVersion = new RawVersionImpl(msgVersionInfo, rs);

                versionList.add(msgVersion);
            }
        }
        catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            String error = "Failed to read raw MessageVersions " +
                "from database for the given message key (" + msgKey + "). " +
                "Reason: " + e;
            TRACE.errorT(SIGNATURE, error);
            VersionAccessException mex = new VersionAccessException(error, e);
            TRACE.throwing(SIGNATURE, mex);
            throw mex;
        }
        finally {
            // clean up
            finalizeDB(connection, stmt, rs);
        }

        TRACE.debugT(SIGNATURE, "{0} raw message versions " +
                     "have been read from DB.",
                     new Object[]{new Integer(versionList.size())});

        // With no stored versions, the result is a zero-length array, never null.
        if (versionList.size() > 0) {
            msgVersions = new RawVersion[versionList.size()];
            versionList.toArray(msgVersions);
        }

        TRACE.exiting(SIGNATURE, msgVersions);

        return msgVersions;
    }


    /**
     * Method for retrieving a specific raw version of a message.
     *
     * @param msgKey The message ID.
     * @param versionNumber The version number.
     *
     * @return The RawVersion or <code>null</code>.
     * @throws VersionAccessException If the access to the DB fails.
     */
    public RawVersion readRawMessageVersion(MessageKey msgKey, int versionNumber)
        throws VersionAccessException {

        final String SIGNATURE = "readRawMessageVersion(MessageKey, int)";

        TRACE.entering(SIGNATURE,
                       new Object[]{msgKey, new Integer(versionNumber)});

        RawVersion rawVersion = null;

        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            if (msgKey == null) {
                String error = "The given MessageKey is null.";
                TRACE.errorT(SIGNATURE, error);
                throw new Exception(error);
            }

            // open connection
            connection = getDBConnection();

            // create statement
            String sql = SELECT_MESSAGE_VERSION + " AND VERS_NBR = ?";

            stmt = connection.prepareStatement(sql);

            // add parameters
            int i = 1;
            stmt.setString(i++, msgKey.getMessageId());
            stmt.setString(i++, msgKey.getDirection().toString());
            stmt.setInt(i++, versionNumber);

            // execute statement
            rs = stmt.executeQuery();

            // read versions
            if (rs.next()) {
                // read MessageVersionInfo
                MessageVersionInfo msgVersionInfo =
                    readMessageVersionInfoFromResultSet(rs, false);
                // When the version does not exist, the method returns null and only traces the
                // absence. Database errors still throw.
                rawVersion = new RawVersionImpl(msgVersionInfo, rs);
            }
            else {
                TRACE.debugT(SIGNATURE,
                             "Version {0} not available in DB for message {1}.",
                             new Object[]{new Integer(versionNumber), msgKey});
            }
        }
        catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            String error = "Failed to read raw MessageVersion " +
                "from database for the given message key (" + msgKey + "). " +
                "Reason: " + e;
            TRACE.errorT(SIGNATURE, error);
            VersionAccessException mex = new VersionAccessException(error, e);
            TRACE.throwing(SIGNATURE, mex);
            throw mex;
        }
        finally {
            // clean up
            finalizeDB(connection, stmt, rs);
        }

        TRACE.exiting(SIGNATURE, rawVersion);

        return rawVersion;
    }

    /**
     * Helper method for closing a DB statement and connection.
     *
     * @param connection A valid DB Connection.
     * @param statement A valid DB Statement.
     * @param resultSet A valid DB result set.
     */
    private void finalizeDB(Connection connection, Statement statement,
                            ResultSet resultSet) {
        final String SIGNATURE = "finalizeDB(Connection, Statement, ResultSet)";

        TRACE.entering(SIGNATURE, new Object[]{connection, statement, resultSet});

        // Resources close in the order result set, statement, connection. Exceptions are only
        // traced and never reach the caller.
        try {
            if (resultSet != null) {
                resultSet.close();
            }

            finalizeDB(connection, statement);
        }
        catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
        }
    }

    /**
     * Helper method for closing a DB statement and connection.
     *
     * @param connection A valid DB Connection.
     * @param statement A valid DB Statement.
     */
    private void finalizeDB(Connection connection, Statement statement) {
        final String SIGNATURE = "finalizeDB(Connection, Statement)";

        TRACE.entering(SIGNATURE, new Object[]{connection, statement});

        try {
            if (statement != null) {
                statement.close();
            }

            // A null connection is skipped. Transactional helpers rely on this to leave the
            // caller's connection open.
            if (connection != null) {
                connection.close();
            }
        }
        catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
        }
    }
}
