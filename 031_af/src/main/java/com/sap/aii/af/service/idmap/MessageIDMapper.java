/*
 * Keeps a persistent mapping from one message ID to another in the XI_AF_SVC_ID_MAP table, along
 * with an expiry time and a duplicate counter, behind one lazily created shared instance. Each
 * public method takes its own connection from ConnectionManager, runs one or a few prepared
 * statements and releases everything through finalizeDB in a finally block. The lookups and
 * removals trace failures and return null, a partial list or nothing, while create, update and
 * duplicate-count changes raise UtilException. Callers get the instance through getInstance, add
 * entries with createIDMap or updateIDMap, read them with getMappedId, getIDMapExt or
 * readIDMapEntries, and purge them by expiry with removeExpiredIDMaps. Some methods let the caller
 * choose a transactional or an auto-commit connection; the rest always use the auto-commit one.
 */
package com.sap.aii.af.service.idmap;

import com.sap.aii.af.service.db.ConnectionManager;
import com.sap.aii.af.service.pmi.PMIAccess;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.af.service.util.UtilException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.LinkedList;

/**
 * The singleton MessageIDMapper maintains the mapping between two message IDs
 * and persists it in the app-server database.
 */

public class MessageIDMapper {

    public static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/idmap/MessageIDMapper.java#1 $";
    /**
     * One trace object shared by every method; each method passes its own SIGNATURE string so
     * trace entries can be matched to it.
     */
    private static final Trace TRACE = new Trace(VERSION_ID);
    /**
     * Set on the first getInstance call and not replaced afterwards.
     */
    private static MessageIDMapper singleton;
    /**
     * Lookup of the mapped ID alone; createIDMap also reuses it to test whether a failed insert
     * hit an existing entry.
     */
    private static final String READ_ID_MAP_SQL = "SELECT MSG_ID2 FROM XI_AF_SVC_ID_MAP WHERE MSG_ID1=?";
    /**
     * Same lookup plus the expiry time, used by getIDMapExt to build an IDMap.
     */
    private static final String READ_ID_MAP_EXT_SQL = 
        "SELECT MSG_ID2,PERSIST_UNTIL FROM XI_AF_SVC_ID_MAP WHERE MSG_ID1=?";
    /**
     * Only the two IDs and the expiry are written; DUP_COUNT is not set by this statement.
     */
    private static final String ADD_ID_MAP_SQL = 
        "INSERT INTO XI_AF_SVC_ID_MAP (MSG_ID1, MSG_ID2, PERSIST_UNTIL) VALUES (?, ?, ?)";
    /**
     * Strict less-than, so an entry whose expiry equals the boundary survives the delete.
     */
    private static final String DELETE_ID_MAPS_SQL = 
        "DELETE FROM XI_AF_SVC_ID_MAP WHERE PERSIST_UNTIL < ?";
    private static final String REMOVE_ID_MAP_SQL = 
        "DELETE FROM XI_AF_SVC_ID_MAP WHERE MSG_ID1=?";
    /**
     * Keyed on MSG_ID1; executeUpdate returns 0 when no entry exists, which updateIDMap uses to
     * fall back to an insert.
     */
    private static final String UPDATE_ID_MAP_SQL =
        "UPDATE XI_AF_SVC_ID_MAP SET MSG_ID2=?, PERSIST_UNTIL=? WHERE MSG_ID1=?";
    private static final String READ_DUP_COUNT_SQL = "SELECT DUP_COUNT FROM XI_AF_SVC_ID_MAP WHERE MSG_ID1=?";
    /**
     * Adds a signed delta inside the database, so no separate read is needed; a negative delta
     * lowers the count and a mid with no row changes nothing.
     */
    private static final String ADD_DUP_COUNT_SQL = "UPDATE XI_AF_SVC_ID_MAP SET DUP_COUNT=DUP_COUNT+? WHERE MSG_ID1=?";
    private static final String READ_ID_MAPS_SQL = 
        "SELECT MSG_ID1, MSG_ID2, PERSIST_UNTIL FROM XI_AF_SVC_ID_MAP";
    /**
     * Gives the number of expired entries and the earliest and latest expiry among them, which the
     * bulk purge uses to split deletion into time slices.
     */
    private static final String COUNT_ID_MAPS_SQL =
        "SELECT COUNT(*) AS MAPS_COUNT, MIN(PERSIST_UNTIL) AS MIN_TIME, MAX(PERSIST_UNTIL) AS MAX_TIME FROM XI_AF_SVC_ID_MAP WHERE PERSIST_UNTIL < ?";
        
    /**
     * Private so that instances come only from getInstance.
     */
    private MessageIDMapper() {
        final String SIGNATURE = "MessageIDMapper()";
        TRACE.entering(SIGNATURE);
        // do nothing
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Synchronized so two threads calling at once cannot each create an instance; later calls just
     * return the stored one.
     */
    public static synchronized MessageIDMapper getInstance() {
        final String SIGNATURE = "getInstance()";
        TRACE.entering(SIGNATURE);

        if (singleton == null) {
            singleton = new MessageIDMapper();
        }

        TRACE.exiting(SIGNATURE,singleton);

        return singleton;
    }
    
    /**
     * Closes in the order result set, statement, connection; exceptions are only traced, so a
     * cleanup failure never replaces the result or exception of the calling method.
     */
    private void finalizeDB(ResultSet rs, PreparedStatement stmt, Connection conn) {
        final String SIGNATURE =
            "finalizeDB(ResultSet, PreparedStatement, Connection)";
        try {
            if (rs != null)
                rs.close();
            finalizeDB(stmt, conn);
        } catch (Exception ex) {
            TRACE.catching(SIGNATURE, ex);
            TRACE.errorT(SIGNATURE, "Could not finalize DB. Reason: " + 
                                   ex.getMessage());        
        }
    }
    
    /**
     * Null arguments are skipped, so callers can pass whatever was assigned before a failure, such
     * as a null statement when the connection could not be obtained.
     */
    private void finalizeDB(PreparedStatement stmt, Connection conn) {
        final String SIGNATURE = "finalizeDB(PreparedStatement, Connection)";
        try {
            if (stmt != null)
                stmt.close();
            if (conn != null)
                conn.close();
        } catch (Exception ex) {
             TRACE.catching(SIGNATURE, ex);
             TRACE.errorT(SIGNATURE, "Could not finalize DB. Reason: " + 
                                   ex.getMessage());
        }
    }


    /**
     * Returns the MSG_ID2 stored for mid, or null both when there is no entry and when the read
     * fails; the failure shows only in the trace.
     */
    public String getMappedId(String mid) {
        final String SIGNATURE = "getMappedId(String)";
        TRACE.entering(SIGNATURE,new Object[]{mid});

        String mappedId = null;

        TRACE.debugT(SIGNATURE, "Trying to get mapped id from database...");
        Connection connection = null;
        PreparedStatement prepStmt = null;
        ResultSet rs = null;    
        try {
            connection =
                    ConnectionManager.getInstance().getNoTXDBConnection();
            prepStmt = connection.prepareStatement(READ_ID_MAP_SQL);
            prepStmt.setString(1, mid);
            rs = prepStmt.executeQuery();
            // If several rows matched, the value from the last row read is kept.
            while (rs.next()) {
                mappedId = rs.getString("MSG_ID2");
            }
        } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "Could not read mapped ID for Id {0} from DB. Reason: {1}",
                         new Object[] { mid, e.getMessage() });
        } finally {
            finalizeDB(rs, prepStmt, connection);
        }

        TRACE.exiting(SIGNATURE,mappedId);
        return mappedId;
    }
    
    /**
     * Builds the IDMap with two queries on one connection, first ID2 and expiry, then the
     * duplicate count; returns null when mid has no entry or a read fails.
     */
    public IDMap getIDMapExt(String mid) {
        final String SIGNATURE = "getIDMapExt(String)";
        TRACE.entering(SIGNATURE,new Object[]{mid});

        IDMap idMap = null;
        Connection connection = null;
        PreparedStatement prepStmt = null;
        ResultSet rs = null;    
        try {
            connection =
                    ConnectionManager.getInstance().getNoTXDBConnection();
            prepStmt = connection.prepareStatement(READ_ID_MAP_EXT_SQL);
            prepStmt.setString(1, mid);
            rs = prepStmt.executeQuery();
            while (rs.next()) {
                String mappedId = rs.getString("MSG_ID2");
                Timestamp persistUntil = rs.getTimestamp("PERSIST_UNTIL");
                idMap = new IDMap(mid,mappedId,persistUntil);
            }
            // The duplicate count is read only when an entry was found.
            if (idMap != null) {
                // The first result set and statement are closed before the variables are reused,
                // because the finally block only sees the last ones assigned.
                rs.close();
                prepStmt.close();
                prepStmt = connection.prepareStatement(READ_DUP_COUNT_SQL);
                prepStmt.setString(1, mid);
                rs = prepStmt.executeQuery();
                // If the second query returns no row, the three-argument IDMap from the first
                // query is returned as it is.
                if (rs.next()) {
                    idMap = new IDMap(mid, idMap.getID2(), idMap.getTime(), rs.getInt(1));
                }
            }
        } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, 
                         "Could not read mapped id, persist until for Id {0} from DB. Reason: {1}",
                         new Object[] { mid, e.getMessage() });
        } finally {
            finalizeDB(rs, prepStmt, connection);
        }

        TRACE.exiting(SIGNATURE,idMap);
        return idMap;
    }
    
    /**
     * Deletes the entry for mid on a transactional connection when transactional is true, else on
     * an auto-commit one; a mid with no entry affects no rows and is not an error, and failures
     * are traced, not thrown.
     */
    public String remove(String mid, boolean transactional) {

        final String SIGNATURE = "remove(String, boolean)";
        TRACE.entering(SIGNATURE,new Object[]{ mid,Boolean.valueOf(transactional) });

        String removedVal = null;
        Connection connection = null;
        PreparedStatement prepStmt = null;
        try {

            if (transactional) {
                connection =
                        ConnectionManager.getInstance().getDBConnection();
            } else {
                connection =
                        ConnectionManager.getInstance().getNoTXDBConnection();
            }
            prepStmt = connection.prepareStatement(REMOVE_ID_MAP_SQL);
            prepStmt.setString(1, mid);
            prepStmt.executeUpdate();

            TRACE.debugT(SIGNATURE,"Message ID Map ({0},{1}) removed from Message ID Map (DB).",
                    new Object[] { mid,removedVal });

        } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
             TRACE.errorT(SIGNATURE, 
                          "Message {0} could not be removed from Message ID Map due to {1}.",
                          new Object[]{mid,e.getMessage()});
        } finally {
            finalizeDB(prepStmt, connection);
        }

        TRACE.exiting(SIGNATURE,removedVal);

        return removedVal;
    }

    /**
     * Shorthand for remove(mid, true).
     */
    public String remove(String mid) {

        final String SIGNATURE = "remove(String, boolean)";
        TRACE.entering(SIGNATURE,new Object[]{ mid });

        String removedVal = remove(mid,true);
        
        TRACE.exiting(SIGNATURE,removedVal);

        return removedVal;
    }
    
    /**
     * Shorthand that calls the PMI agent and uses a transactional connection.
     */
    public void createIDMap(String mid1, String mid2, long archiveAfter) throws UtilException{
        final String SIGNATURE = "createIDMap(String, String, long)";
        TRACE.entering(SIGNATURE,new Object[] { mid1,mid2,
                           new Long(archiveAfter)});
        createIDMap(mid1,mid2,archiveAfter,true,true);
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Shorthand that always uses a transactional connection.
     */
    public void createIDMap(String mid1, String mid2, long archiveAfter, boolean callPMIAgent) 
    throws UtilException{
        final String SIGNATURE = "createIDMap(String, String, long, boolean)";
        TRACE.entering(SIGNATURE, new Object[] { mid1,mid2,
                           new Long(archiveAfter),
                           Boolean.valueOf(callPMIAgent)});

        createIDMap(mid1,mid2,archiveAfter,callPMIAgent,true);
        
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Add this id mapping to the persistent store.
     *
     * @param mid1          the message ID to be mapped
     * @param mid2          the message ID mid1 is mapped to
     * @param archiveAfter          persitance expiration time
     * @param callPMIAgent call PMI Agent after insert
     * @param transactional true if transactional mode is required 
     * @throws UtilException is raised if the mid1 entry already exists in the idmap DB!
     */
    public void createIDMap(String mid1, String mid2, long archiveAfter, boolean callPMIAgent, 
                        boolean transactional) throws UtilException {
        final String SIGNATURE = "createIDMap(String, String, long, boolean, boolean)";
        TRACE.entering(SIGNATURE,new Object[] { mid1,mid2, 
                           new Long(archiveAfter),
                           Boolean.valueOf(callPMIAgent),
                           Boolean.valueOf(transactional)});

        Connection connection = null;
        PreparedStatement prepStmt = null;
        ResultSet rs = null;
        try {
            if (transactional) {
                TRACE.debugT(SIGNATURE,"Getting transactional DataSource (no auto commit).");
                connection = ConnectionManager.getInstance().getDBConnection();
            } 
            else 
            {
                TRACE.debugT(SIGNATURE,"Getting non-transactional DataSource (auto commit).");
                connection = ConnectionManager.getInstance().getNoTXDBConnection();
            }

            prepStmt = connection.prepareStatement(ADD_ID_MAP_SQL);

            // archiveAfter is an absolute time in epoch milliseconds, not a duration: for example
            // the current time plus 86400000 keeps the entry for one day.
            Timestamp time = new Timestamp(archiveAfter);

            new IDMap(mid1, mid2, time);
            prepStmt.setString(1, mid1);
            prepStmt.setString(2, mid2);
            prepStmt.setTimestamp(3, time);
            prepStmt.executeUpdate();
            
            // The agent is told about the mapping only after the insert succeeded; a non-SQL
            // exception from it reaches the generic handler below and is wrapped in UtilException.
            if (callPMIAgent)
                PMIAccess.invokeIDMappingAgent(mid1,mid2);

        } catch (SQLException sqlex) {
            //usual reason for failing insert is that mid1 is already in db 
            TRACE.catching(SIGNATURE, sqlex);
            // Checks on the same connection whether mid1 already has an entry, to tell a duplicate
            // key apart from other insert failures.
            try {
                if (prepStmt != null)
                    prepStmt.close();
                    
                prepStmt = connection.prepareStatement(READ_ID_MAP_SQL);
                prepStmt.setString(1, mid1);
                rs = prepStmt.executeQuery();
                // An existing row means a duplicate; the thrown MessageIDMapperException carries
                // the stored entry, read through getIDMapExt on its own auto-commit connection.
                if (rs.next()) {
                    //entry does exist
                    String error = "Message ID " + mid1 + " already exists in database: " + sqlex;
                    TRACE.errorT(SIGNATURE, error);
                    // the caller learns the entry that is there
                    UtilException uex = new MessageIDMapperException(error, getIDMapExt(mid1));                        
                    TRACE.throwing(SIGNATURE, uex);
                    throw uex;
                } 
                else {
                    // No row for mid1, so the insert failed for another reason and the original
                    // SQLException is wrapped as is.
                    UtilException uex = new UtilException(sqlex);                        
                    TRACE.throwing(SIGNATURE, uex);
                    throw uex;
                }
            } catch (UtilException uex) {
                // Rethrown unchanged so the catch below does not turn the deliberate exceptions
                // above into a generic duplicate-check error.
                throw uex;
            } catch (Exception ex) {
                TRACE.catching(SIGNATURE, ex);
                // A failure of the check itself, such as the follow-up query failing, is reported
                // as a UtilException that names the check rather than the insert.
                String error = "Failed to check for duplicate entry. Reason: " + ex;
                TRACE.errorT(SIGNATURE, error);
                UtilException uex = new UtilException(error);
                TRACE.throwing(SIGNATURE, uex);
                throw uex;
            }

        } catch (Exception ex) {
            // Covers any exception other than SQLException from the try block; exceptions thrown
            // inside the SQLException handler above are not caught here, since Java passes them
            // straight out of the try statement.
            UtilException uex = new UtilException(ex);
            TRACE.throwing(SIGNATURE, uex);
            throw uex;
        } finally {
            // Runs on success and on every failure path, so the connection is released even when
            // UtilException leaves the method.
            finalizeDB(rs, prepStmt, connection);
        }

        TRACE.exiting(SIGNATURE);

        return;
    }
    
   
    /**
     * Changes the mapped id and expiration time of mid1's entry, or adds the entry when there is none.
     *
     * @param transactional true if transactional mode is required
     * @throws UtilException if the entry can be neither changed nor added
     */
    public void updateIDMap(String mid1, String mid2, long archiveAfter, boolean transactional) throws UtilException {
        final String SIGNATURE = "updateIDMap(String, String, long, boolean)";
        TRACE.entering(SIGNATURE, new Object[] { mid1, mid2, new Long(archiveAfter), Boolean.valueOf(transactional) });
        Connection connection = null;
        PreparedStatement prepStmt = null;
        // Assigned only when the update runs; the catch always throws, so the code after the try
        // always sees a value.
        int rows;
        try {
            connection = transactional ? ConnectionManager.getInstance().getDBConnection()
                    : ConnectionManager.getInstance().getNoTXDBConnection();
            prepStmt = connection.prepareStatement(UPDATE_ID_MAP_SQL);
            prepStmt.setString(1, mid2);
            prepStmt.setTimestamp(2, new Timestamp(archiveAfter));
            prepStmt.setString(3, mid1);
            rows = prepStmt.executeUpdate();
        } catch (Exception ex) {
            UtilException uex = new UtilException(ex);
            TRACE.throwing(SIGNATURE, uex);
            throw uex;
        } finally {
            finalizeDB(prepStmt, connection);
        }
        // Zero rows means mid1 had no entry, so it is inserted after the update's connection is
        // closed, on the same kind of connection and without calling the PMI agent; a second call
        // for the same mid1 with a new mid2 just changes the row.
        if (rows == 0) {
            createIDMap(mid1, mid2, archiveAfter, false, transactional);
        }
        TRACE.exiting(SIGNATURE);
    }

    /** Counts one more duplicate of the message whose entry is mid. */
    public void incrementDuplicateCount(String mid) throws UtilException {
        // Same single UPDATE as the decrement with delta +1; a mid with no entry changes nothing
        // and raises no error.
        addDuplicateCount(mid, 1);
    }

    /** Lowers the duplicate count of the message whose entry is mid by count. */
    public void decrementDuplicateCount(String mid, int count) throws UtilException {
        // count is negated, so decrementDuplicateCount(mid, 3) sends -3 and lowers DUP_COUNT by 3;
        // a negative count raises it instead.
        addDuplicateCount(mid, -count);
    }

    /**
     * Always uses an auto-commit connection, and unlike the read methods wraps any failure in
     * UtilException and throws it.
     */
    private void addDuplicateCount(String mid, int delta) throws UtilException {
        final String SIGNATURE = "addDuplicateCount(String, int)";
        Connection connection = null;
        PreparedStatement prepStmt = null;
        try {
            connection = ConnectionManager.getInstance().getNoTXDBConnection();
            prepStmt = connection.prepareStatement(ADD_DUP_COUNT_SQL);
            prepStmt.setInt(1, delta);
            prepStmt.setString(2, mid);
            prepStmt.executeUpdate();
        } catch (Exception ex) {
            UtilException uex = new UtilException(ex);
            TRACE.throwing(SIGNATURE, uex);
            throw uex;
        } finally {
            finalizeDB(prepStmt, connection);
        }
    }

    /**
     * Remove from persistent store all entries whose expiration
     * time is earlier the given time.
     * This DB call is done NonTransactional.
     *
     */
    public void removeExpiredIDMaps(Timestamp timeStamp) {
        final String SIGNATURE = "removeExpiredIDMaps(Timestamp)";
        TRACE.entering(SIGNATURE, new Object[]{timeStamp});
        TRACE.debugT(SIGNATURE, "Deleting IDMapper entries with expired persist duration.");
        
        int idMapsDeleted = 0;
        Connection connection = null;
        PreparedStatement prepStmt = null;
        ResultSet rs = null;

        //TRANSACTIONAL DB ACCESS not required, we use it as single DML statement 
        try {
            connection = ConnectionManager.getInstance().getNoTXDBConnection();
            prepStmt = connection.prepareStatement(DELETE_ID_MAPS_SQL);
            prepStmt.setTimestamp(1, timeStamp);
            // The number of deleted rows is used only for the trace; errors are traced and not
            // thrown, so the caller does not learn of a failed purge.
            idMapsDeleted = prepStmt.executeUpdate();
            
            TRACE.debugT(SIGNATURE, "Deleted {0} IDMapper entries with expired persist duration.",
                new Object[] { new Integer(idMapsDeleted) });                
        }
        catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "Couldn''t delete IDMapper entries with expired persist duration, due to {0}.",
                new Object[] { e.getMessage() });
        }
        finally {
            finalizeDB(rs, prepStmt, connection);
        }
        TRACE.exiting(SIGNATURE);
        return;   
    } 
    
    /**
     * Remove from persistent store all entries 
     * whose expiration time is earlier than the given time.
     * This DB call is done NonTransactional.
     * 
     * @param timeStamp The remove time boundary.
     * @param bulkLimit The ID map entry count limit for one DB request
     */
    public void removeExpiredIDMaps(Timestamp timeStamp, int bulkLimit) {
        final String SIGNATURE = "removeExpiredIDMaps(Timestamp, int)";
        TRACE.entering(SIGNATURE, new Object[]{timeStamp, new Integer(bulkLimit)});
        // A bulkLimit of zero or less falls back to one unbounded DELETE through
        // removeExpiredIDMaps(Timestamp).
        if (bulkLimit > 0) {
            TRACE.debugT(SIGNATURE, "Deleting IDMapper entries with expired persist duration using bulkLimit.");
            Connection connection = null;
            PreparedStatement countStmt = null, prepStmt = null;
            ResultSet rs = null;
            try {
                int count = 0, iterations = 1, idMapsDeleted = 0;
                long deleteInterval = 0L;
                connection = ConnectionManager.getInstance().getNoTXDBConnection();
                //getting count of entries to delete
                countStmt = connection.prepareStatement(COUNT_ID_MAPS_SQL);
                countStmt.setTimestamp(1, timeStamp);
                rs = countStmt.executeQuery();
                // An aggregate query without GROUP BY returns one row even when nothing is
                // expired, so the result of next() is not checked.
                rs.next(); //should have a row
                count = rs.getInt("MAPS_COUNT");
                Timestamp firstTime = rs.getTimestamp("MIN_TIME");
                Timestamp lastTime = rs.getTimestamp("MAX_TIME");
                rs.close();
                countStmt.close();
                // With no expired entries MIN_TIME and MAX_TIME are null, and no DELETE runs at
                // all.
                if (count > 0) {
                    // Ceiling division: count 2500 with bulkLimit 1000 gives 2, then 3 for the
                    // remainder.
                    iterations = count / bulkLimit;
                    if (count % bulkLimit > 0)
                        iterations++;
                    prepStmt = connection.prepareStatement(DELETE_ID_MAPS_SQL);
                    if (iterations > 1) {
                        // The expiry span is cut into equal time slices, not equal row counts;
                        // firstTime 1000 ms, lastTime 7000 ms and 3 iterations give an interval of
                        // 2000 ms.
                        deleteInterval = (lastTime.getTime() - firstTime.getTime()) / iterations;
                        // When the span is shorter than the iteration count the interval rounds to
                        // 0, so it becomes 1 ms and the iterations shrink to the span: a 2 ms span
                        // with 5 iterations becomes 2 iterations of 1 ms.
                        if (deleteInterval == 0 && lastTime.getTime() > firstTime.getTime()) {
                            deleteInterval = 1L;
                            iterations = (int)(lastTime.getTime() - firstTime.getTime());
                        }                        
                    }
                    //is deletion in pieces necessary and reasonable?
                    if (iterations > 1 && deleteInterval > 0 ) {
                        TRACE.debugT(SIGNATURE, "Deleting {0} IDMapper entries in {1} iterations at {2} milliseconds intervals",
                            new Object[] { new Integer(count), new Integer(iterations), new Long(deleteInterval) });
                        // Boundaries run from firstTime plus one interval up to firstTime plus
                        // iterations-1 intervals; with the numbers above the deletes cut below
                        // 3000 and 5000 ms, and i * deleteInterval is computed as long.
                        for (int i = 1; i < iterations; i++ ) {
                            Timestamp tstamp = new Timestamp(firstTime.getTime() + i * deleteInterval);
                            idMapsDeleted += executeRemoveIDMapsUpdate(prepStmt, tstamp);                        
                        }
                    } else {
                        TRACE.debugT(SIGNATURE, "Deleting {0} IDMapper entries in one iteration",
                            new Object[] { new Integer(count)});    
                    }
                    //delete remaining entries
                    idMapsDeleted += executeRemoveIDMapsUpdate(prepStmt, timeStamp);
                }
                TRACE.debugT(SIGNATURE, "Deleted total of {0} IDMapper entries with expired persist duration.",
                    new Object[] { new Integer(idMapsDeleted) });                    
            }
            catch (Exception e) {
                TRACE.catching(SIGNATURE, e);
                TRACE.errorT(SIGNATURE, "Couldn''t delete all IDMapper entries with expired persist duration, due to {0}.",
                    new Object[] { e.getMessage() });
            }    
            finally {
                finalizeDB(prepStmt, connection);
            }
        }
        else 
            removeExpiredIDMaps(timeStamp);
        TRACE.exiting(SIGNATURE);
        return;   
    }
    
   /**
    * Executes a single update of the "DELETE FROM ... " statement for IDMaps
    * @param prepStmt    The prepared statement with DELETE from ID MAP TABLE operation
    * @param timeStamp      Evaluation time for identification of expired ID MAPs
    * @return           The count of deleted entries
    */
    private int executeRemoveIDMapsUpdate(PreparedStatement prepStmt, Timestamp timeStamp) throws SQLException {
        final String SIGNATURE = "executeRemoveIDMapsUpdate(Timestamp)";
        TRACE.entering(SIGNATURE, new Object[]{timeStamp});
        
        int idMapsDeleted = 0;
        // Only the boundary is rebound, so one prepared statement serves every slice; an
        // SQLException goes to the caller and ends the remaining slices.
        prepStmt.setTimestamp(1, timeStamp);
        idMapsDeleted = prepStmt.executeUpdate();
        TRACE.debugT(SIGNATURE, "Deleted {0} IDMapper entries with expired persist duration until {1}.",
            new Object[] { new Integer(idMapsDeleted), timeStamp });
        TRACE.exiting(SIGNATURE);
        return idMapsDeleted;
    }
       
    /**
     * Remove from persistent store all entries whose expiration
     * time is earlier than now.
     * This DB call is done NonTransactional.
     *
     */
    public void removeExpiredIDMaps() {
        // Uses the current system time as boundary, so everything that expired before now goes in
        // one statement.
        Timestamp stamp = new Timestamp(System.currentTimeMillis());
        removeExpiredIDMaps(stamp);
    }
      
    //Reads ID MAPS as List of "String" arrays rather than IDMaps
    public LinkedList readIDMapEntries() {
        final String SIGNATURE = "readIDMapEntries()";
        TRACE.entering(SIGNATURE);
        // Each element is a String[3] of MSG_ID1, MSG_ID2 and the expiry formatted by
        // Timestamp.toString; the whole table is read with no limit.
        LinkedList entries = new LinkedList();
        Connection connection = null;
        PreparedStatement prepStmt = null;
        ResultSet rs = null;
        try { 
            connection = ConnectionManager.getInstance().getNoTXDBConnection();
            prepStmt = connection.prepareStatement(READ_ID_MAPS_SQL);
            rs = prepStmt.executeQuery();
            while (rs.next()) {
                String id1 = rs.getString("MSG_ID1");
                String id2 = rs.getString("MSG_ID2");
                Timestamp stamp = rs.getTimestamp("PERSIST_UNTIL");
                String idMap[] = new String[] {id1, id2, stamp.toString()};
                entries.add(idMap);
            }
        } catch (Exception ex) {
            // The failure is only traced and the rows read before it are still returned, so a
            // short list can mean an error as well as a small table.
            TRACE.catching(SIGNATURE, ex);
            TRACE.errorT(SIGNATURE, "Could nor read IDMap entries. Reason: {0}", 
                new Object[] {ex.getMessage()});
        } finally {
            finalizeDB(rs, prepStmt, connection);
        }
        TRACE.exiting(SIGNATURE,entries);
        return entries;            
    } 
    
}
