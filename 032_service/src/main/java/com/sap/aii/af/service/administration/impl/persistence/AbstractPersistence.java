/*
 * Reads and writes per-channel administration data over JDBC in four tables: the current
 * activation state, a history of activation changes, the last error per cluster node, and the
 * automation state. Most public methods take a non-transactional connection from
 * ConnectionManager, run prepared statements keyed by the channel object ID, trace and wrap any
 * SQLException in an AdminPersistenceException, and release resources through finalizeDB in a
 * finally block. Writes use an update-then-insert sequence: an UPDATE is tried first, and an
 * INSERT runs only when no row changed or the UPDATE threw. Several methods accept an existing
 * connection so that batch methods can reuse one connection for many channels; a method closes a
 * connection only if it opened that connection itself.
 */
package com.sap.aii.af.service.administration.impl.persistence;

import com.sap.aii.af.lib.trace.Trace;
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

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Base implementation of PersistenceLayer whose SQL text lives in the constants below; every
 * per-channel statement binds the channel's getObjectId() as the CHANNEL_ID key.
 */
@SuppressWarnings("javadoc")
public abstract class AbstractPersistence implements PersistenceLayer 
{

    /** id of the version */
    private static final String VERSION_ID = 
        "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/administration/impl/persistence/AbstractPersistence.java#1 $";

    /** the tracer of this component */
    private static final Trace TRACE = new Trace(VERSION_ID);
    
    /*- states */
    private static final String DB_TABLE_STATE                  = "XI_AF_ADM_STATE";
    /**
     * The code reads only the first matching row per channel, so the update/insert pair in
     * setChannelActivationState keeps this table at one row per channel under normal use.
     */
    private static final String SQL_SELECT_STATE                = "SELECT ACTIVATION_STATE, LAST_MODIFIED, LAST_MODIFIED_BY FROM " + DB_TABLE_STATE + " WHERE CHANNEL_ID = ?";
    /**
     * Column order here (id, state, time, user) differs from the UPDATE's parameter order (state,
     * time, user, id), so the setter indexes in the write methods differ between the two
     * statements.
     */
    private static final String SQL_INSERT_STATE                = "INSERT INTO " + DB_TABLE_STATE + " (CHANNEL_ID, ACTIVATION_STATE, LAST_MODIFIED, LAST_MODIFIED_BY) VALUES (?, ?, ?, ?)";
    private static final String SQL_UPDATE_STATE                = "UPDATE " + DB_TABLE_STATE + " SET ACTIVATION_STATE = ?, LAST_MODIFIED = ?, LAST_MODIFIED_BY = ? WHERE CHANNEL_ID = ?";
    private static final String SQL_DELETE_STATE                = "DELETE FROM " + DB_TABLE_STATE + " WHERE CHANNEL_ID = ?";

    /*- states history */
    private static final String DB_TABLE_HIST                   = "XI_AF_ADM_STATEHIS";
    /**
     * History rows are appended on every activation change and never updated; reads return them
     * unordered, and ordering is done in Java.
     */
    private static final String SQL_SELECT_HIST                 = "SELECT ACTIVATION_STATE, LAST_MODIFIED, LAST_MODIFIED_BY FROM " + DB_TABLE_HIST + " WHERE CHANNEL_ID = ?";
    private static final String SQL_INSERT_HIST                 = "INSERT INTO " + DB_TABLE_HIST + " (CHANNEL_ID, ACTIVATION_STATE, LAST_MODIFIED, LAST_MODIFIED_BY) VALUES (?, ?, ?, ?)";
    private static final String SQL_DELETE_HIST                 = "DELETE FROM " + DB_TABLE_HIST + " WHERE CHANNEL_ID = ?";
    /**
     * Deletes by age across all channels at once, using the cutoff timestamp computed in
     * expireChannelActivationStatusHistory.
     */
    private static final String SQL_CLEAN_HIST                  = "DELETE FROM " + DB_TABLE_HIST + " WHERE LAST_MODIFIED < ?";
    
    /*- errors */
    private static final String DB_TABLE_ERRORS                 = "XI_AF_ADM_ERRORS";
    /**
     * Error rows are keyed by channel and NODE_ID, so each cluster node keeps its own last error
     * for a channel; this query returns all nodes' errors with the node ID first.
     */
    private static final String SQL_SELECT_ALL_ERRORS           = "SELECT NODE_ID, ERROR_TIMESTAMP, ERROR FROM " + DB_TABLE_ERRORS + " WHERE CHANNEL_ID = ?";
    /**
     * Per-node lookup used by getLastChannelError; the node ID is bound rather than returned, so
     * only timestamp and text come back.
     */
    private static final String SQL_SELECT_ERROR                = "SELECT ERROR_TIMESTAMP, ERROR FROM " + DB_TABLE_ERRORS + " WHERE CHANNEL_ID = ? AND NODE_ID = ?";
    private static final String SQL_INSERT_ERROR                = "INSERT INTO " + DB_TABLE_ERRORS + " (CHANNEL_ID, NODE_ID, ERROR_TIMESTAMP, ERROR) VALUES (?, ?, ?, ?)";
    private static final String SQL_UPDATE_ERROR                = "UPDATE " + DB_TABLE_ERRORS + " SET ERROR_TIMESTAMP = ?, ERROR = ? WHERE CHANNEL_ID = ? AND NODE_ID = ?";
    private static final String SQL_DELETE_ERROR                = "DELETE FROM " + DB_TABLE_ERRORS + " WHERE CHANNEL_ID = ? AND NODE_ID = ?";
    
    /*- automation status */
    private static final String DB_TABLE_AUTO                   = "XI_AF_ADM_AUTO";
    /**
     * Same layout as the state table, with AUTOMATION in place of ACTIVATION_STATE, and the same
     * one-row-per-channel use.
     */
    private static final String SQL_SELECT_AUTO                 = "SELECT AUTOMATION, LAST_MODIFIED, LAST_MODIFIED_BY FROM " + DB_TABLE_AUTO + " WHERE CHANNEL_ID = ?";
    private static final String SQL_INSERT_AUTO                 = "INSERT INTO " + DB_TABLE_AUTO + " (CHANNEL_ID, AUTOMATION, LAST_MODIFIED, LAST_MODIFIED_BY) VALUES (?, ?, ?, ?)";
    private static final String SQL_UPDATE_AUTO                 = "UPDATE " + DB_TABLE_AUTO + " SET AUTOMATION = ?, LAST_MODIFIED = ?, LAST_MODIFIED_BY = ? WHERE CHANNEL_ID = ?";
    private static final String SQL_DELETE_AUTO                 = "DELETE FROM " + DB_TABLE_AUTO + " WHERE CHANNEL_ID = ?";

    /*--------------------------------------------------------------------------
     * Methods related to channel activation state
     *--------------------------------------------------------------------------*/
    
    public ChannelActivationStatus getChannelActivationStatus(
        final Channel channel) throws AdminPersistenceException {
        // Passing a null connection makes the private overload open its own connection and close
        // it again before returning.
        final String SIGNATURE = "getChannelActivationState(Channel)";
        TRACE.entering(SIGNATURE, new Object[] {channel});
        ChannelActivationStatus result = getChannelActivationStatus(channel, null);
        TRACE.exiting(SIGNATURE, result);
        return result;
    }

    /**
     * Builds the full activation status of one channel: first every stored error of the channel
     * across all nodes, then the current state row. When conn is given, it is used and left open,
     * so setChannelActivationState can read the old status on the connection it already holds.
     */
    private ChannelActivationStatus getChannelActivationStatus(
        final Channel channel, final Connection conn) throws AdminPersistenceException {
        final String SIGNATURE = "getChannelActivationStatus(Channel, Connection)";
        TRACE.entering(SIGNATURE, new Object[] {channel, conn});
        
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        ChannelActivationStatus result 
            = new ChannelActivationStatusImpl(channel, ActivationState.UNKNOWN,
                                              Principal.UNKNOWN, null, 
                                              new ChannelError[0]);
        try {
            // The parameter conn keeps its original value so the finally block can tell whether
            // this method opened the connection and must close it.
            connection = conn;
            ArrayList errors = new ArrayList();
            //obtain a connection if none was provided 
            if (connection == null) {
                connection = ConnectionManager.getInstance()
                                              .getNoTXDBConnection();
            }
            //get channel errors
            stmt = connection.prepareStatement(SQL_SELECT_ALL_ERRORS);
            // Each error row becomes a ChannelErrorImpl with node ID, timestamp and error text;
            // the list is empty when no node has stored an error.
            stmt.setString(1, channel.getObjectId());
            rs = stmt.executeQuery();
            while (rs.next()) {
                //add channel error to list 
                errors.add(
                    new ChannelErrorImpl(channel, //channel object ID
                                         rs.getString(1), //node ID
                                         rs.getTimestamp(2), //timestamp
                                         rs.getString(3))); //error string
            }
            // Closing here is needed because the variables are reused for the second query;
            // without it the first statement and result set would be overwritten and only the
            // second pair would reach finalizeDB.
            rs.close(); //explicitly close to avoid resource leaks
            stmt.close();
            //get activation status from persistence
            stmt = connection.prepareStatement(SQL_SELECT_STATE);
            // Only the first row is used; the stored strings are turned back into ActivationState
            // and Principal through their valueOf methods.
            stmt.setString(1, channel.getObjectId());
            // When no row exists the channel counts as STARTED with an unknown modifier and a null
            // timestamp, still carrying any errors collected above.
            rs = stmt.executeQuery();
            //first evaluate result 
            if (rs.next()) {
                // construct result from DB info
                result 
                    = new ChannelActivationStatusImpl(channel, //channel
                                                      ActivationState.valueOf(rs.getString(1)), //act state
                                                      Principal.valueOf(rs.getString(3)), //mod. by
                                                      rs.getTimestamp(2), //mod. timestamp
                                                      (ChannelError[])errors.toArray(new ChannelError[0])); //error array 
            }
            else {
                // no record found for channel ==> 
                // construct result with default values {started, unknown user, no timestamp} 
                // and the collected channel error information
                result 
                    = new ChannelActivationStatusImpl(channel, //channel 
                                                      ActivationState.STARTED, //act. state
                                                      Principal.UNKNOWN, //mod. by 
                                                      null, //mod. timestamp
                                                      (ChannelError[])errors.toArray(new ChannelError[0])); //error array
            }
        } catch (SQLException e) {
            // The SQLException is traced, then wrapped with the channel ID so callers see a single
            // exception type; the finally block still releases the resources.
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "Could not query activation state for channel {0}. Reason: {1}",
                         new Object[] {channel.getObjectId(), e});
            AdminPersistenceException ape = new AdminPersistenceException("Unable to retrieve channel activation status for channel " +
                                                                          channel.getObjectId() + " from database", 
                                                                          e);
            TRACE.throwing(SIGNATURE, ape);
            throw ape; 
        } finally {
            //close DB resources - connection is only closed if we open a physical connection here
            finalizeDB((conn == null ? connection : null), 
                       stmt, rs);
        }
        // The returned status always comes from one of the two branches above, since any SQL
        // failure leaves through the throw.
        TRACE.exiting(SIGNATURE, result);
        return result;
    }
    
    /**
     * Records a new activation state for a channel and returns the status as it was before the
     * change, read first on the same connection. It then updates or inserts the current-state row
     * and always appends a history row. Example: for a channel with no row yet, the UPDATE changes
     * 0 rows, the INSERT creates the row, one history row is added, and the returned status is the
     * default STARTED with a null timestamp.
     */
    public ChannelActivationStatus setChannelActivationState(
        final Channel channel, final ActivationState state, 
        final Principal modifiedBy) throws AdminPersistenceException {
        final String SIGNATURE = "setChannelActivationState(Channel, ActivationState)";
        TRACE.entering(SIGNATURE, new Object[] {channel, state});
        
        ChannelActivationStatus result = null;
        Connection connection = null;
        PreparedStatement stmt = null;
        // One timestamp is taken before any write and bound to both the state row and the history
        // row, so the two always carry the same LAST_MODIFIED value.
        try {
            //obtain a database connection
            connection = ConnectionManager.getInstance()
                                          .getNoTXDBConnection();
            
            //get the current timestamp to use
            java.sql.Timestamp lastModified = new java.sql.Timestamp(System.currentTimeMillis());
            //get existing state to return the old value
            result = getChannelActivationStatus(channel, connection);
            
            //try to update the state DB record immediately but don't throw if update fails
            //because then we create a new record instead
            boolean success = false;
            // A failing UPDATE is only traced here, not rethrown, so control falls through to the
            // INSERT below with success still false.
            try {
                stmt = connection.prepareStatement(SQL_UPDATE_STATE);
                stmt.setString(1, state.toString());
                stmt.setTimestamp(2, lastModified);
                stmt.setString(3, modifiedBy.toString());
                stmt.setString(4, channel.getObjectId());
                // executeUpdate returns the number of changed rows; 0 means the channel has no
                // state row yet.
                if (stmt.executeUpdate() > 0) {
                    success = true;
                }
            } catch (SQLException e) {
                TRACE.catching(SIGNATURE, e);
                //don't throw here as this might be expected
            } finally {
                //close statement here already to reuse variable below
                finalizeDB(null, stmt);
                // Setting stmt to null keeps the outer finally from closing this already closed
                // statement again.
                stmt = null;
            }
            //if the update did not work, we need to insert a new element
            if (success == false) {
                // This try has no catch, so an INSERT failure goes to the outer catch and becomes
                // an AdminPersistenceException, while the finally still closes the statement.
                try {
                    stmt = connection.prepareStatement(SQL_INSERT_STATE);
                    stmt.setString(1, channel.getObjectId());
                    stmt.setString(2, state.toString());
                    stmt.setTimestamp(3, lastModified);
                    stmt.setString(4, modifiedBy.toString());
                    success = stmt.execute();
                } finally {
                    //close statement here already to reuse variable below
                    finalizeDB(null, stmt);
                    stmt = null;
                }
            }
            //update state history
            stmt = connection.prepareStatement(SQL_INSERT_HIST);
            // A history row is written on every call, even when the state equals the stored one,
            // so the history lists every set operation rather than only real changes.
            stmt.setString(1, channel.getObjectId());
            stmt.setString(2, state.toString());
            stmt.setTimestamp(3, lastModified);
            stmt.setString(4, modifiedBy.toString());
            success = stmt.execute();
        } catch (SQLException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "Could not persist activation state for channel {0}. Reason: {1}",
                         new Object[] {channel.getObjectId(), e});
            AdminPersistenceException ape = new AdminPersistenceException("Could not persist activation state for channel " +
                                                                          channel.getObjectId(), 
                                                                          e);
            TRACE.throwing(SIGNATURE, ape);
            throw ape;
        } finally {
            //close DB resources
            finalizeDB(connection, stmt); 
        }
        // The result is the status read before the writes, so callers get the previous state,
        // timestamp and modifier.
        TRACE.exiting(SIGNATURE, result);
        return result;
    }
    
    /**
     * Removes the current state row of a channel and then all its history rows on one connection.
     * The boolean returned is the execute() value of the second statement, the history delete.
     */
    public boolean deleteChannelActivationState(
        final Channel channel) throws AdminPersistenceException {
        final String SIGNATURE = "deleteChannelActivationState(Channel)";
        TRACE.entering(SIGNATURE, new Object[] {channel});
        
        Connection connection = null;
        PreparedStatement prepStmt = null;
        boolean result = false;
        try {
            connection = ConnectionManager.getInstance().getNoTXDBConnection();
            //first delete actual state
            try {
                // The inner finally closes this statement even when the delete throws, before the
                // exception reaches the outer catch.
                prepStmt = connection.prepareStatement(SQL_DELETE_STATE);
                prepStmt.setString(1, channel.getObjectId());
                result = prepStmt.execute();
            } finally {
                finalizeDB(null, prepStmt); //close statement in any case but leave connection open
            }
            //then delete state history
            prepStmt = connection.prepareStatement(SQL_DELETE_HIST);
            // The history delete runs only if the current-state delete did not throw, because an
            // exception there skips straight to the catch.
            prepStmt.setString(1, channel.getObjectId());
            result = prepStmt.execute();
            
        } catch (SQLException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "Could not delete activation state for channel {0} from DB. Reason: {1}",
                         new Object[] {channel.getObjectId(), e});
            AdminPersistenceException ape = new AdminPersistenceException("Unable to delete channel activation state for channel " +
                                                                          channel.getObjectId() + " from database", 
                                                                          e);
            TRACE.throwing(SIGNATURE, ape);
            throw ape; 
        } finally {
            // Closes the history statement and the connection; the first statement was already
            // closed by the inner finally.
            finalizeDB(connection, prepStmt); //close DB resources
        }
        TRACE.exiting(SIGNATURE, new Boolean(result));
        return result;
    }
    
    /**
     * Deletes history rows of every channel older than holdTime days. The cutoff is now minus
     * holdTime times 86,400,000 milliseconds; the 1000L literal makes the product a long, so 30
     * days gives 2,592,000,000 ms, which would not fit in an int. A holdTime of 0 sets the cutoff
     * to the current instant, and a negative value moves the cutoff into the future.
     */
    public void expireChannelActivationStatusHistory(
        final int holdTime) throws AdminPersistenceException {
        final String SIGNATURE = "expireChannelActivationStatusHistory(int)";
        TRACE.entering(SIGNATURE, new Object[] {new Integer(holdTime)});
        
        Connection connection = null;
        PreparedStatement prepStmt = null;
        boolean result = false;
        try {
            connection = ConnectionManager.getInstance().getNoTXDBConnection();
            prepStmt = connection.prepareStatement(SQL_CLEAN_HIST);
            prepStmt.setTimestamp(1, new java.sql.Timestamp(System.currentTimeMillis() -
                                                            (holdTime
                                                             * 1000L //seconds
                                                             * 60 //minutes
                                                             * 60 //hours
                                                             * 24 //days
                                                            )));
            // The number of deleted rows is not read; success is signalled only by the absence of
            // an exception.
            prepStmt.execute();
        } catch (SQLException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "Could not expire activation states older than {0} days from DB. Reason: {1}",
                         new Object[] {new Integer(holdTime), e});
            AdminPersistenceException ape = new AdminPersistenceException("Unable to expire channel activation states older than " +
                                                                          holdTime + " days from database", 
                                                                          e);
            TRACE.throwing(SIGNATURE, ape);
            throw ape; 
        } finally {
            // The connection is always opened here, so it is always closed here.
            finalizeDB(connection, prepStmt); //close DB resources
        }
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Returns the activation history of one channel as an array ordered newest first, with an
     * empty error array in each entry. Ordering comes from a TreeSet, which treats entries that
     * compare equal as duplicates: two history rows with the same LAST_MODIFIED keep only the
     * first one read.
     */
    public ChannelActivationStatus[] getChannelActivationStatusHistory(
        final Channel channel) throws AdminPersistenceException {
        final String SIGNATURE = "getChannelActivationStatusHistory(Channel)";
        TRACE.entering(SIGNATURE, new Object[] {channel});
        //create a sorted set of results. its compare function sorts so that newest history 
        //entries have lower index in result array
        SortedSet result = 
            new TreeSet(new Comparator() {
                // Comparing the second argument with the first reverses the natural order of the
                // timestamps. Example: entries from 10:00 and 11:00 sort as 11:00 then 10:00.
                public int compare(Object obj1, Object obj2) {
                    ChannelActivationStatus cas1 = (ChannelActivationStatus)obj1;
                    ChannelActivationStatus cas2 = (ChannelActivationStatus)obj2;
                    return cas2.getLastModificationTime().compareTo(cas1.getLastModificationTime());
                }
            });
        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            ArrayList errors = new ArrayList();
            //obtain a connection
            connection = ConnectionManager.getInstance()
                                          .getNoTXDBConnection();
            //get activation status from persistence
            stmt = connection.prepareStatement(SQL_SELECT_HIST);
            // No ORDER BY is used; the row order of the query does not matter because the sorted
            // set reorders the entries.
            stmt.setString(1, channel.getObjectId());
            //and now loop through the result
            rs = stmt.executeQuery();
            while (rs.next()) {
                // construct result from DB info
                result.add(new ChannelActivationStatusImpl(channel, //channel
                                                           ActivationState.valueOf(rs.getString(1)), //act state
                                                           Principal.valueOf(rs.getString(3)), //mod. by
                                                           rs.getTimestamp(2), //mod. timestamp
                                                           new ChannelError[0])); //errors are not stored in activation state history, so we leave array empty
            }
        } catch (SQLException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "Could not query activation state for channel {0}. Reason: {1}",
                         new Object[] {channel.getObjectId(), e});
            AdminPersistenceException ape = new AdminPersistenceException("Unable to retrieve channel activation status for channel " +
                                                                          channel.getObjectId() + " from database", 
                                                                          e);
            TRACE.throwing(SIGNATURE, ape);
            throw ape; 
        } finally {
            //close DB resources
            finalizeDB(connection, 
                       stmt, rs);
        }
        // toArray follows the iteration order of the sorted set, so index 0 holds the most recent
        // change; a channel without history gives an empty array.
        ChannelActivationStatus[] resultArray = (ChannelActivationStatus[])result.toArray(new ChannelActivationStatus[0]);
        TRACE.exiting(SIGNATURE, resultArray);
        return resultArray;
    }
    
    /*--------------------------------------------------------------------------
     * Methods for retrieval of channel errors
     *--------------------------------------------------------------------------*/
    public void storeLastChannelError(
        final ChannelError channelError) throws AdminPersistenceException {
        // Stores the error of one channel on one cluster node, replacing the node's earlier error
        // if there is one. The UPDATE is tried first and the INSERT only runs when no row changed
        // or the UPDATE threw, so each channel and node pair keeps a single last error.
        final String SIGNATURE = "storeLastChannelError(ChannelError)";
        TRACE.entering(SIGNATURE, new Object[] {channelError});

        Connection connection = null;
        PreparedStatement stmt = null;
        try {
            //obtain a database connection
            connection = ConnectionManager.getInstance().getNoTXDBConnection();
            
            //try to update the channel error DB record immediately but don't throw if update fails
            //then we create a new record instead
            boolean success = false;
            try {
                stmt = connection.prepareStatement(SQL_UPDATE_ERROR);
                // The error's Date is converted through its millisecond value into a
                // java.sql.Timestamp, which the JDBC setter requires.
                stmt.setTimestamp(1, new Timestamp(channelError.getTimestamp().getTime()));
                stmt.setString(2, channelError.getErrorInfo());
                stmt.setString(3, channelError.getChannel().getObjectId());
                // The cluster node name is bound to NODE_ID, so the UPDATE matches only this
                // node's row for the channel.
                stmt.setString(4, channelError.getClusterNodeName());
                if (stmt.executeUpdate() > 0) {
                    success = true;
                }
            } catch (SQLException e) {
                TRACE.catching(SIGNATURE, e);
                //don't throw here as this might be expected
            } finally {
                // Only the statement is closed here; the connection stays open for the INSERT.
                finalizeDB(null, stmt); //close statement
                stmt = null;
            }
            
            //if the update did not work, we need to insert a new element
            if (success == false) {
                // The INSERT has no inner try: its failure reaches the outer catch, and since stmt
                // is not reset the outer finally closes it together with the connection.
                stmt = connection.prepareStatement(SQL_INSERT_ERROR);
                stmt.setString(1, channelError.getChannel().getObjectId());
                stmt.setString(2, channelError.getClusterNodeName());
                stmt.setTimestamp(3, new Timestamp(channelError.getTimestamp().getTime()));
                stmt.setString(4, channelError.getErrorInfo());
                success = stmt.execute();
            }
        } catch (SQLException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "Could not persist channel error for channel {0}, cluster id {1}. Reason: {2}",
                         new Object[] {channelError.getChannel().getObjectId(), 
                                       channelError.getClusterNodeName(),
                                       e});
            AdminPersistenceException ape = new AdminPersistenceException("Unable to persist last channel error for channel " +
                                                                          channelError.getChannel().getObjectId() +
                                                                          ", cluster ID " + channelError.getClusterNodeName() +
                                                                          " from database", 
                                                                          e);
            TRACE.throwing(SIGNATURE, ape);
            throw ape; 
        } finally {
            //close DB resources
            finalizeDB(connection, stmt); 
        }
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Cuts a string to at most its first 8192 characters and returns shorter strings unchanged.
     * Example: a 10,000-character text gives its first 8192 characters, and an 8192-character text
     * is returned as is. A null argument throws a NullPointerException at the length call.
     */
    private String trimErrorString(String str) {
        if (str.length() > 8192) {
            return str.substring(0, 8192);
        }
        else {
            return str;
        }
    }
    
    /**
     * Reads the last stored error of a channel on one cluster node and returns null when there is
     * none. The node name in the result is the argument itself, since the query does not return
     * the NODE_ID column.
     */
    public ChannelError getLastChannelError(
        final Channel channel, final String clusterNodeName) throws AdminPersistenceException {
        final String SIGNATURE = "getLastChannelError(Channel, String)";
        TRACE.entering(SIGNATURE, new Object[] {channel, clusterNodeName});
        
        Connection connection = null;
        PreparedStatement prepStmt = null;
        ResultSet rs = null;
        ChannelError result = null;
        try {
            //obtain a database connection
            connection = ConnectionManager.getInstance().getNoTXDBConnection();
            //execute the query
            prepStmt = connection.prepareStatement(SQL_SELECT_ERROR);
            prepStmt.setString(1, channel.getObjectId());
            prepStmt.setString(2, clusterNodeName);
            rs = prepStmt.executeQuery();
            //process result set if found
            if (rs.next()) {
                // Only the first row is read, which matches the one-row-per-node layout kept by
                // storeLastChannelError.
                result = new ChannelErrorImpl(channel, //channel 
                                              clusterNodeName, //cluster node name
                                              rs.getTimestamp(1), //timestamp
                                              rs.getString(2)); //error info
            }
        } catch (SQLException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "Could not retrieve error information for channel {0}, cluster id {1} from DB. Reason: {2}",
                         new Object[] {channel.getObjectId(), clusterNodeName, e});
            AdminPersistenceException ape = new AdminPersistenceException("Unable to retrieve last channel error for channel " +
                                                                          channel.getObjectId() + ", cluster ID " + clusterNodeName + 
                                                                          " from database", 
                                                                          e);
            TRACE.throwing(SIGNATURE, ape);
            throw ape; 
        } finally {
            finalizeDB(connection, prepStmt); //close DB resources
        }
        TRACE.exiting(SIGNATURE, result);
        return result;
    }
    
    /**
     * Deletes the stored error of one channel on one cluster node. Returns true only when at least
     * one row was deleted, so false means there was no error stored for that node.
     */
    public boolean clearChannelErrors(
        final Channel channel, final String clusterNodeName) throws AdminPersistenceException {
        final String SIGNATURE = "clearChannelErrors(Channel, String)";
        TRACE.entering(SIGNATURE, new Object[] {channel, clusterNodeName});
        
        Connection connection = null;
        PreparedStatement prepStmt = null;
        boolean result = false;
        try {
            connection = ConnectionManager.getInstance().getNoTXDBConnection();
            prepStmt = connection.prepareStatement(SQL_DELETE_ERROR);
            prepStmt.setString(1, channel.getObjectId());
            prepStmt.setString(2, clusterNodeName);
            result = prepStmt.executeUpdate() > 0; // process return value as int instead of boolean
        } catch (SQLException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "Could not delete error information for channel {0}, cluster id {1} from DB. Reason: {2}",
                         new Object[] {channel.getObjectId(), clusterNodeName, e});
            AdminPersistenceException ape = new AdminPersistenceException("Unable to delete last channel error for channel " +
                                                                          channel.getObjectId() + ", cluster ID " + clusterNodeName + 
                                                                          " from database", 
                                                                          e);
            TRACE.throwing(SIGNATURE, ape);
            throw ape; 
        } finally {
            finalizeDB(connection, prepStmt); //close DB resources
        }
        TRACE.exiting(SIGNATURE, new Boolean(result));
        return result;
    }
    
    /*--------------------------------------------------------------------------
     * Methods related to channel automation status
     *--------------------------------------------------------------------------*/
    
    public ChannelAutomationStatus getChannelAutomationStatus(
        final Channel channel, final Connection conn) throws AdminPersistenceException {

        // Reads the automation status of one channel. A null conn makes the method open and later
        // close its own connection; a given conn is used and left open for the caller. Columns are
        // read by name rather than by position.
        final String SIGNATURE = "getChannelAutomationStatus(Channel, Connection)";
        TRACE.entering(SIGNATURE, new Object[] {channel, conn});

        // Default used when the channel has no row: SCHEDULER, no timestamp and an unknown
        // modifier.
        ChannelAutomationStatus result 
            = new ChannelAutomationStatusImpl(channel, 
                                              AutomationState.SCHEDULER, 
                                              null,
                                              Principal.UNKNOWN);

        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            ArrayList errors = new ArrayList();
            //obtain a connection if none was provided 
            connection = conn;
            // The check uses the parameter, not the local variable, which is the same rule the
            // finally block uses to decide whether to close the connection.
            if (conn == null) {
                connection = ConnectionManager.getInstance()
                                              .getNoTXDBConnection();
            }

            stmt = connection.prepareStatement(SQL_SELECT_AUTO);
            stmt.setString(1, channel.getObjectId());
            rs = stmt.executeQuery();
            // Only the first row is used; the stored strings go back through
            // AutomationState.valueOf and Principal.valueOf.
            if (rs.next()) {
                // construct result from DB info
                result = new ChannelAutomationStatusImpl(channel,
                                                         AutomationState.valueOf(rs
                                                                                 .getString("AUTOMATION")),
                                                         rs.getTimestamp("LAST_MODIFIED"),
                                                         Principal.valueOf(rs
                                                                           .getString("LAST_MODIFIED_BY")));
            } 
            //close result set and statement explicitly
            rs.close();
            // Closed explicitly before the finally block closes them again; closing an already
            // closed JDBC Statement or ResultSet has no effect.
            stmt.close();
        } catch (SQLException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "Could not query automation state for channel {0}. Reason: {1}",
                         new Object[] {channel.getObjectId(), e});
            AdminPersistenceException ape = new AdminPersistenceException("Unable to retrieve automation state for channel " +
                                                                          channel.getObjectId() + " from database", 
                                                                          e);
            TRACE.throwing(SIGNATURE, ape);
            throw ape; 
        } finally {
            //close DB resources - connection is only closed if we open a physical connection here
            finalizeDB((conn == null ? connection : null), stmt, rs);
        }

        TRACE.exiting(SIGNATURE, result);
        return result;
    }
    
    /**
     * Reads the automation status of many channels on a single connection and returns them in the
     * same order as the input array. The per-channel method receives that connection and does not
     * close it; the finally block here does. An empty input still opens and closes a connection
     * and returns an empty array.
     */
    public ChannelAutomationStatus[] getChannelAutomationStatus(
        final Channel[] channels) throws AdminPersistenceException {
        final String SIGNATURE = "getChannelAutomationStatus(Channel[])";
        // The entry trace is built only when path tracing is enabled, avoiding the argument array
        // for large batches otherwise.
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE, new Object[] {channels});
        }
        //the result
        List result = new ArrayList(channels.length);
        
        Connection connection = null;
        try {
            //optimization: get physical connection only once for all channels
            connection = ConnectionManager.getInstance().getNoTXDBConnection();
            //loop through channels to get the automation status for each one of them
            for (int ii=0; ii<channels.length; ii++) {
                // A failure for one channel ends the loop and no partial result is returned; the
                // finally block still closes the shared connection.
                result.add(getChannelAutomationStatus(channels[ii], connection));  
            }
        } catch (SQLException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "Could not query automation states. Reason: {0}",
                         new Object[] {e});
            AdminPersistenceException ape = new AdminPersistenceException("Unable to retrieve automation states from database", 
                                                                          e);
            TRACE.throwing(SIGNATURE, ape);
            throw ape; 
        } finally {
            //close DB resources
            finalizeDB(connection, null);
        }

        ChannelAutomationStatus[] resultArray = (ChannelAutomationStatus[])result.toArray(new ChannelAutomationStatus[0]);
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
        	TRACE.exiting(SIGNATURE, resultArray);
        }
        return resultArray;
    }
    
    /**
     * Same as the array variant but returns a map from channel object ID to status. If two
     * channels share an object ID, the later one in the array replaces the earlier entry.
     */
    public HashMap<String, ChannelAutomationStatus> getChannelAutomationStatusHashMap(
        final Channel[] channels) throws AdminPersistenceException {
        final String SIGNATURE = "getChannelAutomationStatusHashMap(Channel[])";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE, new Object[] {channels});
        }
        //the result
        HashMap<String, ChannelAutomationStatus> result = new HashMap<String, ChannelAutomationStatus>();
        
        Connection connection = null;
        try
        {
            //optimization: get physical connection only once for all channels
            connection = ConnectionManager.getInstance().getNoTXDBConnection();
            //loop through channels to get the automation status for each one of them
            for (int ii = 0; ii < channels.length; ii++)
            {
                // Each lookup reuses the one connection opened above instead of opening a
                // connection per channel.
                result.put(channels[ii].getObjectId(), this.getChannelAutomationStatus(channels[ii], connection));
            }
        } catch (SQLException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "Could not query automation states. Reason: {0}",
                         new Object[] {e});
            AdminPersistenceException ape = new AdminPersistenceException("Unable to retrieve automation states from database", 
                                                                          e);
            TRACE.throwing(SIGNATURE, ape);
            throw ape; 
        } finally {
            //close DB resources
            finalizeDB(connection, null);
        }

        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.exiting(SIGNATURE, result);
        }
        return result;
    }
    
    
    /**
     * Writes the automation state of one channel by UPDATE, or by INSERT when no row changed or
     * the UPDATE threw. The returned status is built from the arguments and a fresh Date, not read
     * back from the database. A null conn makes the method open and close its own connection; a
     * given conn is used and left open.
     */
    public ChannelAutomationStatus setChannelAutomationStatus(
        final Channel channel, final AutomationState state, 
        final Principal modifiedBy, final Connection conn) throws AdminPersistenceException {
        final String SIGNATURE = "setChannelAutomationStatus(Channel, boolean, Principal)";
        TRACE.entering(SIGNATURE, new Object[] {channel, state, modifiedBy});

        // Built before the write, so its timestamp is taken separately from the ones bound below
        // and may differ from the stored value by a few milliseconds.
        ChannelAutomationStatus result 
            = new ChannelAutomationStatusImpl(channel, state, 
                                              new Date(), modifiedBy);

        Connection connection = null;
        PreparedStatement stmt = null;
        try {
            //obtain a database connection
			if (conn == null) {
				connection = ConnectionManager.getInstance()
						.getNoTXDBConnection();
			} else {
				connection = conn;
			}
            
            //try to update the state DB record immediately but don't throw if update fails
            //because then we create a new record instead
            boolean success = false;
            // A failing UPDATE is traced and swallowed so that the INSERT below gets its turn with
            // success still false.
            try {
                stmt = connection.prepareStatement(SQL_UPDATE_AUTO);
                stmt.setString(1, state.toString());
                stmt.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
                stmt.setString(3, modifiedBy.toString());
                stmt.setString(4, channel.getObjectId());
                // A count of 0 means no automation row exists yet for this channel.
                if (stmt.executeUpdate() > 0) {
                    success = true;
                }
            } catch (SQLException e) {
                TRACE.catching(SIGNATURE, e);
                //don't throw here as this might be expected
            } finally {
                finalizeDB(null, stmt); //close statement
                // Reset so the outer finally does not act on this closed statement; it closes the
                // INSERT statement instead if one was made.
                stmt = null;
            }
            //if the update did not work, we need to insert a new element
            if (success == false) {
                // Without an inner try, an INSERT failure goes to the outer catch and is rethrown
                // as an AdminPersistenceException.
                stmt = connection.prepareStatement(SQL_INSERT_AUTO);
                stmt.setString(1, channel.getObjectId());
                stmt.setString(2, state.toString());
                stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
                stmt.setString(4, modifiedBy.toString());
                success = stmt.execute();
            }
        } catch (SQLException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "Could not persist automation state for channel {0}. Reason: {1}",
                         new Object[] {channel.getObjectId(), e});
            AdminPersistenceException ape = new AdminPersistenceException("Could not persist automation state for channel " +
                                                                          channel.getObjectId(), 
                                                                          e);
            TRACE.throwing(SIGNATURE, ape);
            throw ape; 
        } finally {
            //close DB resources
            //connection is only closed if we open a physical connection here
            finalizeDB((conn != null ? null : connection), stmt);
        }

        TRACE.exiting(SIGNATURE, result);
        return result;
    }
    
    /**
     * Sets the same automation state and principal for many channels on one shared connection and
     * returns the new statuses in input order. Each channel is written by its own statements, so
     * when a later channel fails, rows already written for earlier channels are not undone by this
     * method.
     */
    public ChannelAutomationStatus[] setChannelAutomationStatus(
        final Channel[] channels, final AutomationState state, 
        final Principal principal) throws AdminPersistenceException {
        
        final String SIGNATURE = "getChannelAutomationStatus(Channel[])";
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
            TRACE.entering(SIGNATURE, new Object[] {channels});
        }
        //the result
        List result = new ArrayList(channels.length);
        
        Connection connection = null;
        try {
            //optimization: get physical connection only once for all channels
            connection = ConnectionManager.getInstance().getNoTXDBConnection();
            //loop through channels to set the automation status for each one of them
            for (int ii=0; ii<channels.length; ii++) {
                // Passing the shared connection makes the single-channel setter leave it open; the
                // finally block below closes it once after the loop.
                result.add(setChannelAutomationStatus(channels[ii], state, principal, connection));  
            }
        } catch (SQLException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "Could not query automation states. Reason: {0}",
                         new Object[] {e});
            AdminPersistenceException ape = new AdminPersistenceException("Unable to retrieve automation states from database", 
                                                                          e);
            TRACE.throwing(SIGNATURE, ape);
            throw ape; 
        } finally {
            //close DB resources
            finalizeDB(connection, null);
        }

        ChannelAutomationStatus[] resultArray = (ChannelAutomationStatus[])result.toArray(new ChannelAutomationStatus[0]);
        if (TRACE.beLogged(Trace.SEVERITY_PATH)) {
        	TRACE.exiting(SIGNATURE, resultArray);
        }
        return resultArray;
        
    }
    
    
    /**
     * Removes the automation row of one channel; afterwards getChannelAutomationStatus reports the
     * default SCHEDULER state for it.
     */
    public boolean deleteChannelAutomationStatus(
			final Channel channel) throws AdminPersistenceException {

		final String SIGNATURE = "deleteChannelAutomationStatus(Channel)";
		TRACE.entering(SIGNATURE, new Object[] { channel });

		Connection connection = null;
		PreparedStatement prepStmt = null;
		boolean result = false;
		try {
			connection = ConnectionManager.getInstance().getNoTXDBConnection();
			prepStmt = connection.prepareStatement(SQL_DELETE_AUTO);
			prepStmt.setString(1, channel.getObjectId());
			// The value comes from execute(), not from a row count, so it does not tell whether a
			// row existed.
			result = prepStmt.execute();
		} catch (SQLException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE
					.errorT(
							SIGNATURE,
							"Could not delete automation state for channel {0} from DB. Reason: {1}",
							new Object[] { channel.getObjectId(), e });
			AdminPersistenceException ape = new AdminPersistenceException(
					"Unable to delete automation state for channel "
							+ channel.getObjectId() + " from database", e);
			TRACE.throwing(SIGNATURE, ape);
			throw ape;
		} finally {
			// The connection is always opened here, so it is always closed here together with the
			// statement.
			finalizeDB(connection, prepStmt); // close DB resources
		}
		TRACE.exiting(SIGNATURE, new Boolean(result));
		return result;
	}
    
    /*--------------------------------------------------------------------------
     * Helper methods for closing DB resources
     *--------------------------------------------------------------------------*/
    /** convenience method for closing DB resources */
    private void finalizeDB(Connection conn, Statement stmt, ResultSet rs) {
        // Closes the result set, then the statement, then the connection, skipping any null
        // argument. Each close has its own try, so a failure closing one resource does not stop
        // the others from being closed. Failures are only traced, never thrown, so calling this
        // from a finally block does not replace the exception that is already leaving the method.
        // Callers pass null as connection to keep a connection open.
        final String SIGNATURE = "finalizeDB(Connection, Statement, ResultSet)";
        TRACE.entering(SIGNATURE, new Object[]{conn, stmt, rs});

        try {
            if (rs != null) {
                rs.close();
            }
        } catch (SQLException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "Could not close result set. Reason: " + e.toString());
        }
        
        try {
            if (stmt != null) {
                stmt.close();
            }
        } catch (SQLException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "Could not close statement. Reason: " + e.toString());
        }
        
        try {
            if (conn != null) {
                conn.close();
            }
        } catch (SQLException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "Could not close connection. Reason: " + e.toString());
        }

        TRACE.exiting(SIGNATURE);
    }
    
    /** convenience method for closing DB resources */
    private void finalizeDB(Connection conn, Statement stmt) {
        // Two-argument form for callers without a result set; it passes null for the result set to
        // the full version.
        final String SIGNATURE = "finalizeDB(Connection, Statement)";
        TRACE.entering(SIGNATURE, new Object[]{conn, stmt});
        finalizeDB(conn, stmt, null);
        TRACE.exiting(SIGNATURE);
    }

	/**
	 * This class holds no resources between calls, since each method opens and releases its own
	 * connection, so there is nothing to release here.
	 */
	public void destroy() {

	}

	/**
	 * This class keeps no cache of activation states; every read goes to the database, so there is
	 * nothing to remove.
	 */
	public void removeFromLocalCache(String channelID) {

	}

	/**
	 * Likewise nothing to remove, because automation statuses are read from the database on every
	 * call.
	 */
	public void removeFromLocalAutomationCache(String channelId) {

	}
}
