package com.sap.aii.af.service.administration.impl.persistence;

import com.sap.aii.af.service.administration.impl.AdminPersistenceException;
import com.sap.aii.af.service.administration.impl.container.ChannelActivationStatusImpl;
import com.sap.aii.af.service.administration.impl.container.ChannelAutomationStatusImpl;
import com.sap.aii.af.service.administration.impl.container.ChannelErrorImpl;
import com.sap.aii.af.service.administration.monitoring.ActivationState;
import com.sap.aii.af.service.administration.monitoring.AutomationState;
import com.sap.aii.af.service.administration.monitoring.ChannelActivationStatus;
import com.sap.aii.af.service.administration.monitoring.ChannelAutomationStatus;
import com.sap.aii.af.service.administration.monitoring.ChannelError;
import com.sap.aii.af.service.administration.monitoring.Principal;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.db.ConnectionManager;
import com.sap.aii.af.service.trace.Trace;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * AbstractPersistence is a partial implementation of the PersistenceLayer
 * interface. It supports the lifecycle of the channel activation and
 * automation states and background channel errors and provides empty
 * hooks for removing entries from a local cache.
 */
public abstract class AbstractPersistence implements PersistenceLayer {
    
    /** used for tracing, logging, etc. */
    private static final Trace TRACE =
        new Trace(AbstractPersistence.VERSION_ID);
    
    /** database strings */
    private static final String VERSION_ID =
        "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/administration/impl/persistence/AbstractPersistence.java#1 $";

    /**
     * The state table holds at most one current row per channel. Its columns match the history
     * table, which keeps one row per change.
     */
    private static final String DB_TABLE_STATE = "XI_AF_ADM_STATE";
    private static final String SQL_SELECT_STATE =
        "SELECT ACTIVATION_STATE, LAST_MODIFIED, LAST_MODIFIED_BY FROM " +
        DB_TABLE_STATE + " WHERE CHANNEL_ID = ?";
    private static final String SQL_INSERT_STATE = "INSERT INTO " + 
        DB_TABLE_STATE + " (CHANNEL_ID, ACTIVATION_STATE, LAST_MODIFIED, " +
        "LAST_MODIFIED_BY) VALUES (?, ?, ?, ?)";
    private static final String SQL_UPDATE_STATE = "UPDATE " + 
        DB_TABLE_STATE + " SET ACTIVATION_STATE = ?, LAST_MODIFIED = ?, " +
        "LAST_MODIFIED_BY = ? WHERE CHANNEL_ID = ?";
    private static final String SQL_DELETE_STATE =
        "DELETE FROM " + DB_TABLE_STATE + " WHERE CHANNEL_ID = ?";

    private static final String DB_TABLE_HIST = "XI_AF_ADM_STATEHIS";
    private static final String SQL_SELECT_HIST =
        "SELECT ACTIVATION_STATE, LAST_MODIFIED, LAST_MODIFIED_BY FROM " +
        DB_TABLE_HIST + " WHERE CHANNEL_ID = ?";
    private static final String SQL_INSERT_HIST = "INSERT INTO " + 
        DB_TABLE_HIST + " (CHANNEL_ID, ACTIVATION_STATE, LAST_MODIFIED, " +
        "LAST_MODIFIED_BY) VALUES (?, ?, ?, ?)";
    private static final String SQL_DELETE_HIST =
        "DELETE FROM " + DB_TABLE_HIST + " WHERE CHANNEL_ID = ?";
        /**
         * This statement removes history rows older than the given cutoff for all channels at
         * once.
         */
        private static final String SQL_CLEAN_HIST =
        "DELETE FROM " + DB_TABLE_HIST + " WHERE LAST_MODIFIED < ?";
    
    /**
     * The errors table is keyed by channel and cluster node name.
     */
    private static final String DB_TABLE_ERRORS = "XI_AF_ADM_ERRORS";
    private static final String SQL_SELECT_ALL_ERRORS =
        "SELECT NODE_ID, ERROR_TIMESTAMP, ERROR FROM " + DB_TABLE_ERRORS +
        " WHERE CHANNEL_ID = ?";
    private static final String SQL_SELECT_ERROR =
        "SELECT ERROR_TIMESTAMP, ERROR FROM " + DB_TABLE_ERRORS +
        " WHERE CHANNEL_ID = ? AND NODE_ID = ?";
    private static final String SQL_INSERT_ERROR =
        "INSERT INTO " + DB_TABLE_ERRORS + " (CHANNEL_ID, NODE_ID, " +
        "ERROR_TIMESTAMP, ERROR) VALUES (?, ?, ?, ?)";
    private static final String SQL_UPDATE_ERROR =
        "UPDATE " + DB_TABLE_ERRORS + " SET ERROR_TIMESTAMP = ?, " +
        "ERROR = ? WHERE CHANNEL_ID = ? AND NODE_ID = ?";
    private static final String SQL_DELETE_ERROR =
        "DELETE FROM " + DB_TABLE_ERRORS + " WHERE CHANNEL_ID = ? AND " +
        "NODE_ID = ?";

    /**
     * The automation table holds one row per channel. A missing row means the SCHEDULER default.
     */
    private static final String DB_TABLE_AUTO = "XI_AF_ADM_AUTO";
    private static final String SQL_SELECT_AUTO =
        "SELECT AUTOMATION, LAST_MODIFIED, LAST_MODIFIED_BY FROM " +
        DB_TABLE_AUTO + " WHERE CHANNEL_ID = ?";
    private static final String SQL_INSERT_AUTO =
        "INSERT INTO " + DB_TABLE_AUTO + " (CHANNEL_ID, AUTOMATION, " +
        "LAST_MODIFIED, LAST_MODIFIED_BY) VALUES (?, ?, ?, ?)";
    private static final String SQL_UPDATE_AUTO =
        "UPDATE " + DB_TABLE_AUTO + " SET AUTOMATION = ?, LAST_MODIFIED " +
        "= ?, LAST_MODIFIED_BY = ? WHERE CHANNEL_ID = ?";
    private static final String SQL_DELETE_AUTO =
        "DELETE FROM " + DB_TABLE_AUTO + " WHERE CHANNEL_ID = ?";

    /**
     * Reads the current activation status of the specified channel.
     * 
     * @param channel The channel whose activation status shall be
     *        retrieved.
     * @return A channel activation status object for the specified
     *         channel.
     */
    public ChannelActivationStatus getChannelActivationStatus (
        Channel channel) throws AdminPersistenceException {
        final String SIGNATURE =
            "getChannelActivationState(Channel)";
        TRACE.entering(SIGNATURE, new Object[] {channel});
        // Passing null makes the private variant open its own connection and close it again when
        // done.
        ChannelActivationStatus result =
            getChannelActivationStatus(channel, null);
        TRACE.exiting(SIGNATURE, result);
        return result;
    }
    
    /**
     * Reads the current activation status of the specified channel.
     * 
     * @param channel The channel whose activation status shall be
     *        retrieved.
     * @param conn If null, the method will operate in no transaction
     *        context. In this case, it will retrieve a connection,
     *        execute the SQL statement and close the connection. If
     *        a connection object is provided, the method will execute
     *        all operations within the transaction in progress but
     *        will not commit (or rollback) the execution.
     * @return A channel activation status object for the specified
     *         channel.
     */
    private ChannelActivationStatus getChannelActivationStatus (
        Channel channel, Connection conn) throws
               AdminPersistenceException {
        final String SIGNATURE = "getChannelActivationStatus(Channel, " +
        "Connection)";
        //
        TRACE.entering(SIGNATURE, new Object[] {channel, conn});
        // This default is replaced on every normal path through the try block. If an SQLException
        // occurs, the method throws instead of returning it.
        ChannelActivationStatus result = new ChannelActivationStatusImpl(
            channel, ActivationState.UNKNOWN, Principal.UNKNOWN, null,
            new ChannelError[0]);
        //
        Connection connection = conn;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        //
        try {
            ArrayList errors = new ArrayList();
            //
            // Get the local DB connection.
            if (connection == null) {
                // Only connections from getNoTXDBConnection are used here, and each statement is
                // closed explicitly after use.
                connection = ConnectionManager.getInstance().
                    getNoTXDBConnection();
            }
            //
            // Get all errors. This is done regardless of whether an
            // activation state row exists.
            stmt = connection.prepareStatement(SQL_SELECT_ALL_ERRORS);
            stmt.setString(1, channel.getObjectId());
            rs = stmt.executeQuery();
            while (rs.next()) {
                errors.add (new ChannelErrorImpl(channel,
                                                 rs.getString(1),
                                                 rs.getTimestamp(2),
                                                 rs.getString(3)));
            }
            // Both objects are closed before the variables are reused for the second query. The
            // finally block only sees the last statement and result set, so without these calls
            // the first pair would stay open.
            rs.close(); stmt.close();
            //
            // Retrieve the last modification info.
            stmt = connection.prepareStatement(SQL_SELECT_STATE);
            stmt.setString(1, channel.getObjectId());
            rs = stmt.executeQuery();
            // When no state row exists, the channel counts as STARTED with an unknown modifier and
            // no modification time. Nothing is written to the database in that case.
            if (rs.next()) {
                // Build result object from found data.
                result = new ChannelActivationStatusImpl(channel,
                    ActivationState.valueOf(rs.getString(1)),
                    Principal.valueOf(rs.getString(3)), rs.getTimestamp(2),
                    (ChannelError[]) errors.toArray(new ChannelError[0]));
            } else {
                // Build default result object (active). Note that we do
                // not retrieve and persist the last modification
                // information at this point.
                result = new ChannelActivationStatusImpl(channel,
                    ActivationState.STARTED, Principal.UNKNOWN, null,
                    (ChannelError[]) errors.toArray(new ChannelError[0]));
            }
        } catch (SQLException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "Could not query activation state " +
                         "for channel {0}. Reason: {1}",
                         new Object[]{channel.getObjectId(), e});
            AdminPersistenceException ape =
                new AdminPersistenceException("Unable to retrieve " +
                    "channel activation status for channel " +
                    channel.getObjectId() + " from database", e);
            TRACE.throwing(SIGNATURE, ape);
            throw ape;
        } finally {
            // The connection is closed here only when this method opened it. A connection passed
            // in by the caller stays open so that the caller's work on it can continue. The
            // statement and result set are closed in both cases.
            finalizeDB((conn == null ? connection : null), stmt, rs);
        }
        TRACE.exiting(SIGNATURE, result);
        return result;
    }
    
    /**
     * Modifies the activation status of the specified channel.
     * 
     * @param channel The channel whose activation status shall be modified.
     * @param state   The new activation state.
     * @return The previous activation status (before the update).
     */
    public ChannelActivationStatus setChannelActivationState (Channel channel,
            ActivationState state, Principal modifiedBy)
            throws AdminPersistenceException {
        final String SIGNATURE =
            "setChannelActivationState(Channel, ActivationState)"; 
        TRACE.entering(SIGNATURE, new Object[] {channel, state});
        //
        ChannelActivationStatus result = null;
        //
        Connection connection = null;
        PreparedStatement stmt = null;
        //
        try {
            // Get connection.
            connection = ConnectionManager.getInstance().getNoTXDBConnection();
            // One timestamp is taken and used for both the state row and the history row, so the
            // two rows carry the same modification time.
            Timestamp lastModified = new Timestamp(System.currentTimeMillis());
            //
            // Retrieve (previous) activation status and possible channel
            // errors for return, using the same connection.
            result = getChannelActivationStatus(channel, connection);
            //
            // Update last modification info. However, first try an update.
            boolean success = false;
            try {
                stmt = connection.prepareStatement(SQL_UPDATE_STATE);
                stmt.setString(1, state.toString());
                stmt.setTimestamp(2, lastModified);
                stmt.setString(3, modifiedBy.toString());
                stmt.setString(4, channel.getObjectId());
                // An update count of zero means there is no state row for this channel yet, which
                // is the implicit "started" default. An SQLException here is traced and not
                // thrown, so the insert below is attempted in either case.
                if (stmt.executeUpdate() > 0) success = true;
            } catch (SQLException e) {
                // Ignore SQL exceptions during the update attempt; the
                // insert below is tried instead.
                TRACE.catching(SIGNATURE, e);
            } finally {
                // Close statement.
                finalizeDB(null, stmt); stmt = null;
            }
            //
            // If update was not successful, this means the channel did not
            // have an activation state at all, i.e. the default one was
            // used (channels without state are considered active). For these
            // channels, we now persist the new initial state along with the
            // last activation data.
            if (!success) {
                // If the insert fails, the exception is not caught at this level. It reaches the
                // outer handler and becomes an AdminPersistenceException. The statement variable
                // is reset to null afterwards so that the outer finally block does not close it a
                // second time.
                try {
                    stmt = connection.prepareStatement(SQL_INSERT_STATE);
                    stmt.setString(1, channel.getObjectId());
                    stmt.setString(2, state.toString());
                    stmt.setTimestamp(3, lastModified);
                    stmt.setString(4, modifiedBy.toString());
                    success = stmt.execute();
                } finally {
                    // An exception is not caught here; it leads to an
                    // AdminPersistenceException in the outer handler.
                    finalizeDB(null, stmt); stmt = null;
                }
            }
            //
            // Set new activation status in history.
            stmt = connection.prepareStatement(SQL_INSERT_HIST);
            stmt.setString(1, channel.getObjectId());
            stmt.setString(2, state.toString());
            stmt.setTimestamp(3, lastModified);
            stmt.setString(4, modifiedBy.toString());
            success = stmt.execute();
        } catch (SQLException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "Could not persist activation state " +
                         "for channel {0}. Reason: {1}",
                         new Object[]{channel.getObjectId(), e});
            AdminPersistenceException ape =
                new AdminPersistenceException("Could not persist " +
                    "activation state for channel " + channel.getObjectId(), e);
            TRACE.throwing(SIGNATURE, ape);
            throw ape;
        } finally {
            // There is no result set to close here, so the two-argument
            // variant is used.
            finalizeDB(connection, stmt);
        }
        //
        TRACE.exiting(SIGNATURE, result);
        return result;
    }
    
    /**
     * Deletes an existing activation status and its history (e.g. because
     * the channel has been deleted).
     * 
     * @param channel The channel who's activation status information in
     *        the database should be deleted.
     * @return   the value returned by executing the history delete
     *        statement.
     */
    public boolean deleteChannelActivationState (Channel channel)
            throws AdminPersistenceException {
        final String SIGNATURE = "deleteChannelActivationState(Channel)";
        TRACE.entering(SIGNATURE, new Object[] {channel});
        //
        Connection connection = null;
        PreparedStatement prepStmt = null;
        boolean result = false;
        //
        try {
            // Get local DB connection.
            connection = ConnectionManager.getInstance().getNoTXDBConnection();
            //
            // Delete current activation status and the last modification
            // info.
            try {
                // The current state row is deleted first. The inner finally block closes this
                // statement before the variable is reused for the history delete.
                prepStmt = connection.prepareStatement(SQL_DELETE_STATE);
                prepStmt.setString(1, channel.getObjectId());
                // Statement.execute reports whether the first result is a result set, not how many
                // rows a DELETE removed. The value assigned here is replaced by the result of the
                // history delete further down.
                result = prepStmt.execute();
            } finally {
                finalizeDB(null, prepStmt);
            }
            //
            // Delete entries from state history
            prepStmt = connection.prepareStatement(SQL_DELETE_HIST);
            prepStmt.setString(1, channel.getObjectId());
            result = prepStmt.execute();
        } catch (SQLException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "Could not delete activation state " +
                         "for channel {0} from DB. Reason: {1}",
                         new Object[]{channel.getObjectId(), e});
            AdminPersistenceException ape =
                new AdminPersistenceException("Unable to delete " +
                    "channel activation state for channel " +
                    channel.getObjectId() + " from database", e);
            TRACE.throwing(SIGNATURE, ape);
            throw ape;
        } finally {
            finalizeDB(connection, prepStmt);
        }
        TRACE.exiting(SIGNATURE, new Boolean(result));
        return result;
    }
    
    public void expireChannelActivationStatusHistory(int holdTime)
            throws AdminPersistenceException {
        final String SIGNATURE = "expireChannelActivationStatusHistory(int)";
        TRACE.entering(SIGNATURE, new Object[] {new Integer(holdTime)});
        //
        Connection connection = null;
        PreparedStatement prepStmt = null;
        boolean result = false;
        //
        try {
            // get our local DB connection instance
            connection = ConnectionManager.getInstance().getNoTXDBConnection();
            //
            // and now delete the history entries older than holdTime days
            prepStmt = connection.prepareStatement(SQL_CLEAN_HIST);
            // holdTime is in days and is converted to milliseconds. The (long) cast comes before
            // the multiplication so the product does not overflow an int. For example, 30 days is
            // 2,592,000,000 ms, which is above Integer.MAX_VALUE (2,147,483,647). With holdTime 0
            // the cutoff is the current time, so every older history row is deleted.
            prepStmt.setTimestamp(1, new Timestamp(System.currentTimeMillis() - 
                (holdTime * (long)1000 * 60 * 60 * 24)));
            prepStmt.execute();
        } catch (SQLException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "Could not expire activation states " +
                         "older than {0} days from DB. Reason: {1}",
                new Object[]{new Integer(holdTime), e});
            AdminPersistenceException ape =
                new AdminPersistenceException("Unable to expire " +
                    "channel activation states older than " + holdTime + 
                    " days from database", e);
            TRACE.throwing(SIGNATURE, ape);
            throw ape;
        } finally {
            finalizeDB(connection, prepStmt);
        }
        TRACE.exiting(SIGNATURE);
    }
    
    public ChannelActivationStatus[] getChannelActivationStatusHistory(
            Channel channel) throws AdminPersistenceException {
        final String SIGNATURE = "getChannelActivationStatusHistory(Channel)";
        TRACE.entering(SIGNATURE, new Object[]{channel});
        // The history is ordered newest first by modification time. Two rows with exactly the same
        // timestamp compare as equal, so the TreeSet keeps only the first of them.
        SortedSet result = new TreeSet(new Comparator() {
            public int compare(Object obj1, Object obj2) {
                ChannelActivationStatus cas1 =
                    (ChannelActivationStatus) obj1;
                ChannelActivationStatus cas2 =
                    (ChannelActivationStatus) obj2;
                // Return the newest object first, i.e. switch arguments.
                return cas2.getLastModificationTime().
                    compareTo(cas1.getLastModificationTime());
                }});
        //
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        //
        try {
            ArrayList errors = new ArrayList();
            //
            // Get local DB connection.
            connection = ConnectionManager.getInstance().getNoTXDBConnection();
            //
            // Get all activation states stored in the history.
            stmt = connection.prepareStatement(SQL_SELECT_HIST);
            stmt.setString(1, channel.getObjectId());
            rs = stmt.executeQuery();
            while (rs.next()) {
                // The history entries carry no channel errors. Errors are only attached to the
                // current status.
                result.add(new ChannelActivationStatusImpl(channel,
                                                           ActivationState.valueOf(rs.getString(1)),
                                                           Principal.valueOf(rs.getString(3)),
                                                           rs.getTimestamp(2),
                                                           new ChannelError[0]));
            }
        } catch (SQLException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "Could not query activation state " +
                         "for channel {0}. Reason: {1}",
                         new Object[]{channel.getObjectId(), e});
            AdminPersistenceException ape =
                new AdminPersistenceException("Unable to retrieve " +
                    "channel activation status for channel " +
                    channel.getObjectId() + " from database", e);
            TRACE.throwing(SIGNATURE, ape);
            throw ape;
        } finally {
            finalizeDB(connection, stmt, rs);
        }
        // create the result array and return it
        ChannelActivationStatus[] resultArray = 
            (ChannelActivationStatus[]) result.toArray(new ChannelActivationStatus[0]);
        TRACE.exiting(SIGNATURE, resultArray);
        return resultArray;
    }

    /**
     * Stores or overwrites a channel error object (which also contains
     * the channel in question).
     * 
     * @param channelError  The channel error object to be stored.
     */
    public void storeLastChannelError(ChannelError channelError)
           throws AdminPersistenceException {
        final String SIGNATURE = "storeLastChannelError(ChannelError)";
        TRACE.entering(SIGNATURE, new Object[] {channelError});
        //
        Connection connection = null;
        PreparedStatement stmt = null;
        try {
            // Get connection.
            connection = ConnectionManager.getInstance().getNoTXDBConnection();
            //
            // Update error message. However, first try an update.
            boolean success = false;
            try {
                stmt = connection.prepareStatement(SQL_UPDATE_ERROR);
                // The value is copied into a java.sql.Timestamp, the type setTimestamp expects,
                // using the millisecond time of the error's date.
                stmt.setTimestamp(1, new
                    Timestamp(channelError.getTimestamp().getTime()));
                stmt.setString(2, channelError.getErrorInfo());
                stmt.setString(3, channelError.getChannel().getObjectId());
                stmt.setString(4, channelError.getClusterNodeName());
                // Each stored error is keyed by channel and cluster node, so there is at most one
                // current error per node. The update is tried first. A zero count, or an exception
                // that is traced and ignored, leads to the insert below.
                if (stmt.executeUpdate() > 0) success = true;
            } catch (SQLException e) {
                // Ignore SQL exceptions during the update attempt; the
                // insert below is tried instead.
                TRACE.catching(SIGNATURE, e);
            } finally {
                // Close statement.
                finalizeDB(null, stmt); stmt = null;
            }
            //
            // If update was not successful, this means insert the object
            // instead.
            if (!success) {
                // If the insert fails, the exception goes to the outer handler and becomes an
                // AdminPersistenceException.
                stmt = connection.prepareStatement(SQL_INSERT_ERROR);
                stmt.setString(1, channelError.getChannel().getObjectId());
                stmt.setString(2, channelError.getClusterNodeName());
                stmt.setTimestamp(3, 
                                  new Timestamp(channelError.getTimestamp().getTime()));
                stmt.setString(4, channelError.getErrorInfo());
                success = stmt.execute();
            }
        } catch (SQLException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "Could not persist channel error " +
                         "for channel {0}, cluster id {1}. " +
                         "Reason: {2}",
                         new Object[]{channelError.getChannel().getObjectId(),
                                      channelError.getClusterNodeName(), e});
            AdminPersistenceException ape =
                new AdminPersistenceException("Unable to persist " +
                    "last channel error for channel " +
                    channelError.getChannel().getObjectId() +
                    ", cluster ID " + channelError.getClusterNodeName() +
                    " from database", e);
            TRACE.throwing(SIGNATURE, ape);
            throw ape;
        } finally {
            // There is no result set to close here, so the two-argument
            // variant is used.
            finalizeDB(connection, stmt);
        }
        TRACE.exiting(SIGNATURE);
    }
    
    /*
     * Truncates the given error text to at most 8192 characters.
     */
    private String trimErrorString(String text) {
        // Text longer than 8192 characters is cut to its first 8192 characters. Shorter text is
        // returned unchanged. A null argument would raise a NullPointerException here.
        if (text.length() > 8192) {
            return text.substring(0, 8192);
        }
        return text;
    }

    /**
     * Retrieves the last known channel error.
     * 
     * @return The last recorded channel error or null, if no channel
     *         errors have been recorded yet.
     */
    public ChannelError getLastChannelError (Channel channel, String clusterNodeName)
            throws AdminPersistenceException {
        final String SIGNATURE = "getLastChannelError(Channel, String)";
        TRACE.entering(SIGNATURE, new Object[]{channel, clusterNodeName});
        //
        Connection connection = null;
        PreparedStatement prepStmt = null;
        ResultSet rs = null;
        ChannelError result = null;
        //
        try {
            // Get local DB connection.
            connection = ConnectionManager.getInstance().getNoTXDBConnection();
            //
            // Retrieve latest error information.
            prepStmt = connection.prepareStatement(SQL_SELECT_ERROR);
            prepStmt.setString(1, channel.getObjectId());
            prepStmt.setString(2, clusterNodeName);
            rs = prepStmt.executeQuery();
            // Only the first matching row is read. If no row exists, the method returns null.
            if (rs.next()) {
                result = new ChannelErrorImpl(channel, clusterNodeName,
                                              rs.getTimestamp(1),
                                              rs.getString(2));
            }
        } catch (SQLException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "Could not retrieve error " +
                         "information for channel {0}, cluster id {1} " +
                         "from DB. Reason: {2}",
                         new Object[]{channel.getObjectId(),
                                      clusterNodeName, e});
            AdminPersistenceException ape =
                new AdminPersistenceException("Unable to retrieve " +
                    "last channel error for channel " +
                    channel.getObjectId() + ", cluster ID " +
                    clusterNodeName + " from database", e);
            TRACE.throwing(SIGNATURE, ape);
            throw ape;
        } finally {
            finalizeDB(connection, prepStmt);
        }
        TRACE.exiting(SIGNATURE, result);
        return result;
    }
    
    /**
     * Removes all error objects for a certain cluster node from the database for
     * a certain channel. 
     * 
     * @param channel  The channel for which to remove errors.
     * @return true if at least one error row was deleted.
     */
    public boolean clearChannelErrors (Channel channel, String clusterNodeName)
            throws AdminPersistenceException {
        final String SIGNATURE = "clearChannelErrors(Channel, String)";
        TRACE.entering(SIGNATURE, new Object[]{channel, clusterNodeName});
        //
        Connection connection = null;
        PreparedStatement prepStmt = null;
        boolean result = false;
        //
        try {
            // Get local DB connection.
            connection = ConnectionManager.getInstance().getNoTXDBConnection();
            //
            // Delete error information.
            prepStmt = connection.prepareStatement(SQL_DELETE_ERROR);
            prepStmt.setString(1, channel.getObjectId());
            prepStmt.setString(2, clusterNodeName);
            // The method returns true only when at least one row for this channel and node was
            // deleted.
            result = prepStmt.executeUpdate() > 0;
        } catch (SQLException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "Could not delete error " +
                         "information for channel {0}, cluster id {1} " +
                         "from DB. Reason: {2}",
                         new Object[]{channel.getObjectId(), 
                                      clusterNodeName, e});
            AdminPersistenceException ape =
                new AdminPersistenceException("Unable to delete " +
                    "last channel error for channel " +
                    channel.getObjectId() + ", cluster ID " +
                    clusterNodeName + " from database", e);
            TRACE.throwing(SIGNATURE, ape);
            throw ape;
        } finally {
            finalizeDB(connection, prepStmt);
        }
        TRACE.exiting(SIGNATURE, new Boolean(result));
        return result;
    }
    
    /**
     * getChannelAutomationStatus reads the automation status of a single
     * channel, using the given connection if one is passed.
     *
     * @param channel a specific channel instance
     * @param conn the DB connection to use; if null, a connection is
     *        retrieved and closed afterwards
     * @return the automation status object of that channel
     * @exception AdminPersistenceException will be thrown in case of trouble
     */
    public ChannelAutomationStatus getChannelAutomationStatus (
            Channel channel, Connection conn) throws
                    AdminPersistenceException  {
        final String METH = "getChannelAutomationStatus(Channel, Connection)";
        TRACE.entering(METH, new Object[] {channel, conn});
        // define default return value
        ChannelAutomationStatus result = new ChannelAutomationStatusImpl(channel,
            AutomationState.SCHEDULER, null, Principal.UNKNOWN);
        
        // Get either the passed DB connection or retrieve one from our local shop.
        //
        // prepare some environmental information
        Connection connection = conn;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        //
        // now get the data
        try {
            ArrayList errors = new ArrayList();
            //
            // Get local DB connection.
            if(connection == null) {
                connection = ConnectionManager.getInstance().getNoTXDBConnection();
            }
            //
            // Read the stored automation state.
            stmt = connection.prepareStatement(SQL_SELECT_AUTO);
            stmt.setString(1, channel.getObjectId());
            rs = stmt.executeQuery();
            //
            if (rs.next()) {
                // The columns are read by name here, unlike the index-based reads in the
                // activation queries, so this code depends on the column names in SQL_SELECT_AUTO.
                result = new ChannelAutomationStatusImpl(channel,
                                                         AutomationState.valueOf(rs.getString("AUTOMATION")),
                                                         rs.getTimestamp("LAST_MODIFIED"),
                                                         Principal.valueOf(rs.getString("LAST_MODIFIED_BY")));
            }
            // now close the result set object
            rs.close();
            // and the statement 
            stmt.close();
       } catch (SQLException e) {

            TRACE.catching(METH, e);
            TRACE.errorT(METH, "Could not query automation state " +
                         "for channel {0}. Reason: {1}",
                         new Object[]{channel.getObjectId(), e});
            AdminPersistenceException ape =
                new AdminPersistenceException("Unable to retrieve " +
                    "automation state for channel " +
                    channel.getObjectId() + " from database", e);
            TRACE.throwing(METH, ape);
            throw ape;
        } finally {
            // clean up all the database objects
            finalizeDB ((conn == null) ? connection : null, stmt, rs);
        }
        // return the automation status object
        TRACE.exiting(METH, result);
        return result;
    }
    
    /**
     * getChannelAutomationStatus retrieves the automation status of an array
     * of channels.
     *
     * @param channels an array of channels
     * @return the automation status (array) of that channel
     * @exception AdminPersistenceException will be thrown in case of trouble 
     */
    public ChannelAutomationStatus[] getChannelAutomationStatus (Channel[] channels) throws
                    AdminPersistenceException  {
        final String METH = "getChannelAutomationStatus(Channel[])";
        TRACE.entering(METH, new Object[] {channels});
        // prepare array that holds the result
        List result = new ArrayList(channels.length);
        // get the DB connection
        Connection connection = null;
        
        // get a global db connection
        try {           
            // One connection is shared by all channels in the loop. Each per-channel call receives
            // it as non-null and therefore leaves it open, and the finally block below closes it
            // once at the end.
            connection = ConnectionManager.getInstance().getNoTXDBConnection();

            // now get all automation status information one by one
            for (int ii=0; ii<channels.length; ii++) {
                // An exception for any single channel ends the whole call, and no partial array is
                // returned.
                result.add(getChannelAutomationStatus(channels[ii], connection));
            }
        } catch (SQLException e) {
            TRACE.catching(METH, e);
            TRACE.errorT(METH, "Could not query automation states. Reason: {0}",
                new Object[] {e});
            AdminPersistenceException ape =
                new AdminPersistenceException("Unable to retrieve " +
                    "automation states from database", e);
            TRACE.throwing(METH, ape);
            throw ape;
        } finally {
            // A null statement is skipped, so this call only closes the connection.
            finalizeDB (connection, null);
        }
        // create the result array and return it
        ChannelAutomationStatus[] resultArray = (ChannelAutomationStatus[]) result.toArray(new ChannelAutomationStatus[0]);
        TRACE.exiting(METH, resultArray);
        return resultArray; 
    }
    
    /**
     * setChannelAutomationStatus sets the status of channel indicating whether
     * the channel should be started automatically or not. It returns the new
     * status of the channel.
     *
     * @param channel a specific channel instance
     * @param automationState indicates the status of the scheduler           
     * @param modifiedBy specifies who last modified the state.
     * @param conn the DB connection to use; if null, a connection is
     *        retrieved and closed afterwards
     * @return a new channel automation status object of that channel's new state
     * @exception AdminPersistenceException will be thrown in case of trouble
     */
    public ChannelAutomationStatus setChannelAutomationStatus (Channel channel,
            AutomationState automationState, Principal modifiedBy, Connection conn)
            throws AdminPersistenceException {
        final String METH = "setChannelAutomationStatus(Channel, boolean, " +
            "Principal)";
        TRACE.entering(METH, new Object[] {channel, automationState, modifiedBy});
        
        // build the status object describing the new state
        ChannelAutomationStatus result =
            new ChannelAutomationStatusImpl(channel, automationState,
                                            new Date(), modifiedBy);

        // obtain a DB connection object
        Connection connection = null;
        // retrieve the status
        PreparedStatement stmt = null;
        try {
            // Get the database connection either from the global pool
            // or from the passed-in transactional resource.
            if (conn == null) {
                connection = ConnectionManager.getInstance().getNoTXDBConnection();
            } else {
                connection = conn;
            }
            //
            // Update last modification info. However, first try an update.
            boolean success = false;
            try {
                stmt = connection.prepareStatement(SQL_UPDATE_AUTO);
                // set the new values which will be entered
                stmt.setString(1, automationState.toString());
                // The update and the insert each take their own current time, so the stored value
                // is the time of whichever statement actually ran.
                stmt.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
                stmt.setString(3, modifiedBy.toString());
                stmt.setString(4, channel.getObjectId());
                
                // A zero update count means there is no automation row yet, so the insert below
                // creates one. An exception during the update is traced and also leads to the
                // insert.
                if (stmt.executeUpdate() > 0) {
                    success = true;
                }
            } catch (SQLException e) {
                // Ignore SQL exceptions during the update attempt; the
                // insert below is tried instead.
                TRACE.catching(METH, e);
            } finally {
                // Close statement.
                finalizeDB(null, stmt); stmt = null;
            }
            //
            // If update was not successful, this means the channel did not
            // have an automation state at all, i.e. the default one was
            // used. For these channels, we now persist the new initial state
            // along with the last automation data.
            if (!success) {
                // If the insert fails, the exception goes to the outer handler and becomes an
                // AdminPersistenceException.
                stmt = connection.prepareStatement(SQL_INSERT_AUTO);
                stmt.setString(1, channel.getObjectId());
                stmt.setString(2, automationState.toString());
                stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
                stmt.setString(4, modifiedBy.toString());
                success = stmt.execute();
            }
        } catch (SQLException e) {
            TRACE.catching(METH, e);
            TRACE.errorT(METH, "Could not persist automation state for " +
                "channel {0}. Reason: {1}", new Object[]{channel.getObjectId(), e});
            AdminPersistenceException ape =
                new AdminPersistenceException("Could not persist " +
                    "automation state for channel " + channel.getObjectId(), e);
            TRACE.throwing(METH, ape);
            throw ape;
        } finally {
            // If conn is not set, this method must release
            // the connection after work has been done.
            finalizeDB((conn != null) ? null : connection, stmt);
        }
        // return the (new) result
        TRACE.exiting(METH, result);
        return result;
    }
    
    /**
     * setChannelAutomationStatus sets the status of an array of channels
     * indicating whether the channels should be started automatically or not.
     *
     * @param channels an array of channels 
     * @param automationState indicates the status of the scheduler
     * @param modifiedBy specifies who last modified the state.
     * @return the new channel automation status objects of these channels
     */
    public ChannelAutomationStatus[] setChannelAutomationStatus (
             Channel[] channels, AutomationState automationState,
             Principal modifiedBy) throws AdminPersistenceException {
        final String METH = "getChannelAutomationStatus(Channel[])";
        TRACE.entering(METH, new Object[] {channels});
        
        // prepare array that holds the result
        List result = new ArrayList(channels.length);
        
        // get a global db connection
        Connection connection = null;
        
        // set all the data
        try {           
            // Get connection from the global pool.
            connection = ConnectionManager.getInstance().getNoTXDBConnection();
            
            // now set all automation status information one by one
            for (int ii=0; ii<channels.length; ii++) {
                // The shared connection is passed down, so the per-channel calls do not close it.
                // If one channel fails, the remaining channels are not processed. Channels handled
                // before the failure keep their new state, because each one is written through its
                // own statement on this connection.
                result.add(setChannelAutomationStatus(channels[ii], 
                                                      automationState, 
                                                      modifiedBy, connection));
            }
        } catch (SQLException e) {
            TRACE.catching(METH, e);
            TRACE.errorT(METH, "Could not query automation states. Reason: {0}",
                new Object[] {e});
            
            AdminPersistenceException ape =
                new AdminPersistenceException("Unable to retrieve " +
                    "automation states from database", e);
            TRACE.throwing(METH, ape);
            throw ape;
        } finally {
            // release the connection here
            finalizeDB(connection, null);
        }
        // create the result array and return it
        ChannelAutomationStatus[] resultArray = (ChannelAutomationStatus[]) result.toArray(new ChannelAutomationStatus[0]);
        TRACE.exiting(METH, resultArray);
        return resultArray; 
    }
    
    /**
     * removeFromLocalAutomationCache removes the local caching data of a
     * specific channel from the local node. This implementation does nothing.
     *
     * @param channelID a channelID
     */
    public void removeFromLocalAutomationCache (String channelID) {
    }

    /**
     * deleteChannelAutomationStatus deletes the stored automation state of
     * this channel from the database.
     *
     * @param channel a specific channel instance
     * @return the value returned by executing the delete statement
     * @exception AdminPersistenceException will be thrown in case of trouble
     */
    public boolean deleteChannelAutomationStatus (Channel channel)
            throws AdminPersistenceException {
        final String METH = "deleteChannelAutomationStatus(Channel)";
        TRACE.entering(METH, new Object[] {channel});
        // obtain a DB connection object
        Connection connection = null;
        // retrieve the status
        PreparedStatement prepStmt = null;
        // define result type
        boolean result = false;
        try {
            // get our local DB connection instance
            connection = ConnectionManager.getInstance().getNoTXDBConnection();
            // and now delete the database entry
            prepStmt = connection.prepareStatement (SQL_DELETE_AUTO);
            prepStmt.setString (1, channel.getObjectId());
            // Statement.execute reports whether a result set was produced, not whether a row was
            // deleted.
            result = prepStmt.execute();
        } catch (SQLException e) {
            TRACE.catching(METH, e);
            TRACE.errorT(METH, "Could not delete automation state for channel " +
                "{0} from DB. Reason: {1}", new Object[]{channel.getObjectId(), e});
            AdminPersistenceException ape =
                new AdminPersistenceException("Unable to delete " +
                    "automation state for channel " + channel.getObjectId() +
                    " from database", e);
            TRACE.throwing(METH, ape);
            throw ape;
        } finally {
            // clean up all the database objects
            finalizeDB (connection, prepStmt);
        }
        // return the result
        TRACE.exiting(METH, new Boolean(result));
        return result;
    }
    
    /**
     * removeFromLocalCache removes a specific channel from the local node.
     * This implementation does nothing.
     *
     * @param channelID a channelID
     */
    public void removeFromLocalCache (String channelID) {
    }
    
    /**
     * finalizeDB takes a connection, statement and results object(s) 
     * and releases them finally.
     *
     * @param conn a JDBC connection object
     * @param stmt a JDBC statement object
     * @param rs a JDBC result object
     */
    private void finalizeDB (Connection conn, Statement stmt, ResultSet rs) {
        final String METH = "finalizeDB(Connection, Statement, ResultSet)";
        TRACE.entering(METH, new Object[] {conn, stmt, rs});
        // finalize database stuff
        if(rs != null) {
            try {
                rs.close();
            }
            catch (SQLException e) {
                TRACE.catching(METH,e);
                TRACE.errorT(METH, new StringBuffer()
                    .append("Could not close result set. Reason: ").append(e.toString())
                    .toString());
            }
        }
        if(stmt != null) {
            try {
                stmt.close();
            }
            catch (SQLException e) {
                TRACE.catching(METH,e);
                TRACE.errorT(METH, new StringBuffer()
                    .append("Could not close statement. Reason: ").append(e.toString())
                    .toString());
            }
        }
        if(conn != null) {
            try {
                conn.close();
            }
            catch (SQLException e) {
                TRACE.catching(METH,e);
                TRACE.errorT(METH, new StringBuffer()
                    .append("Could not close connection. Reason: ").append(e.toString())
                    .toString());
            }
        }
        // return back to caller
        TRACE.exiting(METH);
    }

    /**
     * finalizeDB is just like the three-argument variant but without a
     * result set.
     *
     * @param conn a JDBC connection object
     * @param stmt a JDBC statement object
     */
    private void finalizeDB (Connection conn, Statement stmt) {
        final String METH = "finalizeDB(Connection, Statement)";
        TRACE.entering(METH, new Object[] {conn, stmt});
        // Passing a null result set makes the three-argument variant skip the result set and close
        // only the statement and connection.
        finalizeDB (conn, stmt, null);
        // return back to caller
        TRACE.exiting(METH);
    }    

    /**
     * This class holds no resources between calls. Every connection is opened and closed within a
     * single method.
     */
    public void destroy() {
        // Nothing to release.
    }
}
