package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.ProfileException;
import com.sap.aii.security.lib.util.Hex;
import com.sap.sql.DuplicateKeyException;
import com.sap.transaction.TransactionTicket;
import com.sap.transaction.TxException;
import com.sap.transaction.TxManager;
import com.sap.transaction.TxRollbackException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

/**
 * Reads and writes the profile tables of the adapter framework through JDBC, with commits and
 * rollbacks either driven by the transaction manager or done on the connection. The field
 * isGlobalTransaction is shared between calls, so an instance carries the transaction mode of the
 * last insertProfileRuntime call into later calls.
 */
public class DataAccess {
    private static final Trace TRACE = new Trace("$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/DataAccess.java#1 $"); 
    
    /**
     * Set only by insertProfileRuntime; while it is true, rollbacks and commits on the connection
     * are left to the surrounding transaction. deleteUnusedProfileHashData only reads it, so its
     * value there is whatever the last insert left behind, or false if no insert ran yet.
     */
    private boolean isGlobalTransaction = false;
    
    /** Deletes all hashes from the XI_AF_PROF_HASH table that are no longer used by profile data,
     *  i.e., that exist in none of the tables XI_AF_PROF_ACC, XI_AF_PROF_CACHE, XI_AF_PROF_PERF_AC, XI_AF_PROF_PERF_CA.
     *  The deletes are executed in batches of 10.000 statements, each committed in its own transaction.
     * @return A set of hex-encoded hash bytes of the deleted hashes.
     * @exception com.sap.aii.af.service.statistic.ProfileException Is thrown when a database level exception occurs.
     */
    public Set<String> deleteUnusedProfileHashData() throws ProfileException {
        String SIGNATURE = "deleteUnusedProfileHashData()";
        
        TRACE.entering(SIGNATURE);
        
        Connection connection = null;
        PreparedStatement deleteStatement = null;
        
        TransactionTicket transactionTicket = null;
        
        HashMap<String, byte[]> unusedHashesMap = null;
        
        try {
            // A new transaction level is opened, so the deletes are committed independently of any
            // transaction the caller is in; the ticket must later be handed to leaveLevel exactly
            // once.
            transactionTicket = TxManager.requiresNew();
            
            connection = getConnection();
            
            connection.setAutoCommit(false);
            
            // select those hashes that are no longer used in the ACC, CACHE, PERF_AC, PERF_CA tables, i.e., that are only contained in PROF_HASH but not in any of the former tables:
            String unusedHashesQuery = 
                    "SELECT DISTINCT(HASH) FROM XI_AF_PROF_HASH "
                  + "WHERE HASH NOT IN (SELECT DISTINCT(HASH) FROM XI_AF_PROF_ACC) "
                  + "  AND HASH NOT IN (SELECT DISTINCT(HASH) FROM XI_AF_PROF_CACHE) "
                  + "  AND HASH NOT IN (SELECT DISTINCT(HASH) FROM XI_AF_PROF_PERF_AC) "
                  + "  AND HASH NOT IN (SELECT DISTINCT(HASH) FROM XI_AF_PROF_PERF_CA)";
            
            // These two are scoped to the read step so they are closed before the deletes start,
            // even when the read fails.
            PreparedStatement usedHashesQueryStatement = null;
            ResultSet usedHashesQueryStatementResultSet = null;
            
            try {
                usedHashesQueryStatement = connection.prepareStatement(unusedHashesQuery);
                
                usedHashesQueryStatementResultSet = usedHashesQueryStatement.executeQuery();
                
                // The map is keyed by the hex string, so a hash returned twice collapses into one
                // entry; the logged row count can therefore be larger than the map size.
                unusedHashesMap = new HashMap<>();
                
                int rowCount = 0;
                
                while (usedHashesQueryStatementResultSet.next()) {
                    byte[] hashBytes = usedHashesQueryStatementResultSet.getBytes(1);
                    String hashString = Hex.encode(hashBytes);
                    
                    unusedHashesMap.put(hashString, hashBytes);
                    
                    rowCount++;
                }
                
                TRACE.debugT(SIGNATURE, "Number of rows in result set: {0}; number of unique hashes: {1}", 
                        new Object[] { Integer.valueOf(rowCount), Integer.valueOf(unusedHashesMap.size()) });
            } catch (SQLException e) {
                TRACE.catching(SIGNATURE, e);
                TRACE.errorT(SIGNATURE, Categories.IPROFILE, 
                        "SQLException while reading unused hashes - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}."
                        , new Object[] { e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString() }
                );
            } finally {
                if (usedHashesQueryStatementResultSet != null) {
                    try {
                        usedHashesQueryStatementResultSet.close();
                    } catch (Exception e) {
                        TRACE.catching(SIGNATURE, e);
                        TRACE.errorT(SIGNATURE, "Error closing SQL result set", e);
                    }
                }
                if (usedHashesQueryStatement != null) {
                    try {
                        usedHashesQueryStatement.close();
                    } catch (Exception e) {
                        TRACE.catching(SIGNATURE, e);
                        TRACE.errorT(SIGNATURE, "Error closing SQL prepared statement", e);
                    }
                }
            }
            
            // Delete the hashes:
            if (unusedHashesMap != null && !unusedHashesMap.isEmpty()) {
                String deleteQuery = "DELETE FROM XI_AF_PROF_HASH WHERE HASH = ?";
                
                int sqlBatchSize = 0;
                
                deleteStatement = connection.prepareStatement(deleteQuery);
                
                // Every unused hash becomes one DELETE in the batch; with 25.000 hashes this gives
                // two full batches of 10.000 and a final one of 5.000, three commits in all.
                for (byte[] hash : unusedHashesMap.values()) {
                    deleteStatement.setBytes(1, hash);
                    deleteStatement.addBatch();
                    sqlBatchSize++;
                    
                    // If the SQL batch contains 10.000 entries, perform the batch and commit the data:
                    if (sqlBatchSize == 10000) {
                        int[] batchResults = deleteStatement.executeBatch();
                        
                        // The finished level is committed and left before a new one is opened, so
                        // exactly one ticket is live at any time and the finally block only has to
                        // leave the last one.
                        TxManager.commitLevel(transactionTicket);
                        TxManager.leaveLevel(transactionTicket);
                        transactionTicket = TxManager.requiresNew();
                        
                        if (TRACE.beLogged(100)) {
                            TRACE.debugT(SIGNATURE, "Batch results: " + Arrays.toString(batchResults));
                        }
                        
                        sqlBatchSize = 0;
                    }
                }
                
                // Execute the last remaining SQL batch (< 10.000 statements):
                if (sqlBatchSize > 0) {
                    int[] batchResults = deleteStatement.executeBatch();
                    
                    TxManager.commitLevel(transactionTicket);
                    
                    if (TRACE.beLogged(100)) {
                        TRACE.debugT(SIGNATURE, "Batch results: " + Arrays.toString(batchResults));
                    }
                }
                
                // Setting the reference to null after closing stops the finally block from closing
                // it a second time.
                deleteStatement.close();
                deleteStatement = null;
            }
        } catch (SQLException e) {
            // The rollback only undoes the batch that is still open; batches already committed
            // stay deleted.
            try {
                if (!isGlobalTransaction) {
                    connection.rollback();
                }
            } catch (SQLException eRollback) {
                TRACE.catching(SIGNATURE, eRollback);
                TRACE.errorT(SIGNATURE, Categories.IPROFILE, 
                        "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}."
                        , new Object[] { eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(), eRollback.toString() }
                );
                
                // A failing rollback is thrown in place of the original SQLException, which then
                // is neither logged nor passed on.
                ProfileException exRollback = new ProfileException(
                        "SQLException in Method: deleteUnusedProfileHashData()."
                                + " SQL-State: " + eRollback.getSQLState() 
                                + ". Error-Code: " + Integer.toString(eRollback.getErrorCode())
                                + ". Message: " + eRollback.getLocalizedMessage()
                                + ". To-String: " + eRollback.toString()
                                , eRollback );
                
                TRACE.throwing(SIGNATURE, exRollback);
                throw exRollback;
            }
            
            TRACE.catching(SIGNATURE, e);
            
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, 
                    "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}."
                    , new Object[] { e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString() }
                    );
            
            ProfileException ex = new ProfileException(
                    "SQLException in Method: deleteUnusedProfileHashData()."
                            + " SQL-State: " + e.getSQLState() 
                            + ". Error-Code: " + Integer.toString(e.getErrorCode())
                            + ". Message: " + e.getLocalizedMessage()
                            + ". To-String: " + e.toString()
                            , e );
                
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        } // -- end of catch( SQLException ).
        catch (TxRollbackException txre) {
            TRACE.catching(SIGNATURE, txre);
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, 
                    "TxRollbackException: The database transaction was rolled back instead of being commited. Details: {0}"
                    , new Object[] { txre.toString() });
        }
        catch (TxException txe) {
            TRACE.catching(SIGNATURE, txe);
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, 
                    "TxException: Database transaction manager has encountered an unexpected error. Details: {0}"
                    , new Object[] { txe.toString() });
            
            ProfileException pe = new ProfileException(
                    "TxException in method deleteUnusedProfileHashData()."
                    + " Database transaction manager has encountered an unexpected error. Details: "
                    + txe.toString()
                    , txe);
            TRACE.throwing(SIGNATURE, pe);
            throw pe;
        }
        finally {
            // Leaves the level that is still open, whether the method ends normally or by an
            // exception; errors here are only logged so the statement and connection are still
            // closed.
            if (transactionTicket != null) {
                try {
                    TxManager.leaveLevel(transactionTicket);
                } catch (Exception eRollback) {
                    TRACE.catching(SIGNATURE, eRollback);
                    TRACE.errorT(SIGNATURE, Categories.IPROFILE, 
                            "Exception - Message: {0}; To-String: {1}."
                            , new Object[] { eRollback.getLocalizedMessage(), eRollback.toString() }
                    );
                }
            }
            if (deleteStatement != null) {
                try {
                    deleteStatement.close();
                } catch (Exception e) {
                    TRACE.catching(SIGNATURE, e);
                    TRACE.errorT(SIGNATURE, "Error closing SQL preparedStatement", e);
                }
            }
            if (connection != null) {
                try {
                    connection.close();
                } catch (Exception e) {
                    TRACE.catching(SIGNATURE, e);
                    TRACE.errorT(SIGNATURE, "Error closing SQL connection", e);
                }
            }
        }
        
        TRACE.exiting(SIGNATURE);
        
        // The map stays null when reading the unused hashes failed before it was created:
        return unusedHashesMap == null ? Collections.<String>emptySet() : unusedHashesMap.keySet();
    }
    
    /** Adds a Profile-Runtime Object to the XI_AF_PROF_RUNTIME table. 
     *  When a Profile-Runtime Object with this primary key already exists,
     *  a ProfileException is thrown.
     * @param profileRuntime The Profile-Runtime Object, which should be added.
     * @exception com.sap.aii.af.service.statistic.ProfileException 
     *  When a Profile-Runtime Object with this primary key already exists,
     *  when one or more parameters are null, or when a database level exception occurs.
     */
    public void insertProfileRuntime( ProfileRuntimeObject profileRuntime ) throws ProfileException {
        String SIGNATURE = "insertProfileRuntime( ProfileRuntimeObject )";
        
        TRACE.debugT(SIGNATURE, "Entered Profile-Runtime: {0}.", new Object[] { profileRuntime } );
        
        // Check the parameters:
        if( profileRuntime == null ) {
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "The Profile-Runtime == NULL.");
            
            ProfileException e = new ProfileException(
                    "insertProfileRuntime( ProfileRuntimeObject ). The Profile-Runtime == NULL.");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        
        // Create the Database Objects:
        Connection connection = null;
        PreparedStatement preparedStatement = null;
        
        try {
            
            try {
                // The result is stored in the field, so it also decides the rollback behaviour of
                // later delete calls on this instance.
                isGlobalTransaction = isGlobalTransaction();
                
                connection = getConnection();
                
                final String query = 
                      "INSERT INTO XI_AF_PROF_RUNTIME "
                    + "( PROFILE_HASH, NODE, ACTIVE, LAST_SUCC_PROC, PROC_TIMESTAMP, DURATION, PROFILE, PROC_STATUS, PROC_LOG, MODIFIED_BY, MODIFY_TIMESTAMP ) "
                    + "VALUES "
                    + "( ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? )"
                    ;
                
                // Disable autocommit - if there is no global transaction:
                if( !isGlobalTransaction ) {
                    connection.setAutoCommit( false );
                }
                
                // Get the statement:
                preparedStatement = connection.prepareStatement( query );
                
                // The parameter order must match the column list of the INSERT exactly; the hash
                // is taken as the first column, which the duplicate-key handling relies on as the
                // primary key.
                preparedStatement.setBytes( 1, profileRuntime.getHash() );
                preparedStatement.setInt( 2, profileRuntime.getNode() );
                preparedStatement.setInt( 3, profileRuntime.activationInt() );
                preparedStatement.setTimestamp( 4, profileRuntime.getLastSuccessfulProcessingTimestamp() );
                preparedStatement.setTimestamp( 5, profileRuntime.getProcessingTimestamp() );
                preparedStatement.setLong( 6, profileRuntime.getProcessDuration() );
                preparedStatement.setBytes( 7, profileRuntime.getProfile() );
                preparedStatement.setInt( 8, profileRuntime.getProcessStatus() );
                preparedStatement.setString( 9, profileRuntime.getProcessingLog() );
                preparedStatement.setString( 10, profileRuntime.getUser() );
                preparedStatement.setTimestamp( 11, profileRuntime.getModifyTimestamp() );
                
                preparedStatement.executeUpdate();
                
                TRACE.debugT(SIGNATURE, "Inserted Profile-Runtime: {0}.", new Object[] { profileRuntime } );
                
                // Commit the data - if there is no global transaction:
                if( !isGlobalTransaction ) {
                    connection.commit();
                }
                
            } catch( DuplicateKeyException e ) {
                try {
                    if( !isGlobalTransaction ) {
                        connection.rollback();
                    }
                } catch( SQLException eRollback ) {
                    TRACE.catching(SIGNATURE, eRollback);
                    TRACE.errorT(SIGNATURE, Categories.IPROFILE, 
                            "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}."
                            , new Object[] { eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(), eRollback.toString() });
                    // A failing rollback replaces the duplicate-key error, so the caller then sees
                    // a generic SQLException instead.
                    ProfileException exRollback = new ProfileException(
                            "SQLException in Method: insertProfileRuntime( ProfileRuntimeObject )."
                                    + " SQL-State: " + eRollback.getSQLState() 
                                    + ". Error-Code: " + Integer.toString(eRollback.getErrorCode())
                                    + ". Message: " + eRollback.getLocalizedMessage()
                                    + ". To-String: " + eRollback.toString()
                                    , eRollback );
                    TRACE.throwing(SIGNATURE, exRollback);
                    throw exRollback;
                }
                TRACE.catching(SIGNATURE, e);
                TRACE.errorT(SIGNATURE, Categories.IPROFILE, 
                        "DuplicateKeyException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}."
                        , new Object[] { e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString() });
                ProfileException ex = new ProfileException(
                        "DuplicateKeyException in Method: insertProfileRuntime( ProfileRuntimeObject )."
                                + " SQL-State: " + e.getSQLState() 
                                + ". Error-Code: " + Integer.toString(e.getErrorCode())
                                + ". Message: " + e.getLocalizedMessage()
                                + ". To-String: " + e.toString()
                                , e );
                TRACE.throwing(SIGNATURE, ex);
                throw ex;
            } catch( SQLException e ) {
                try {
                    if( !isGlobalTransaction ) {
                        connection.rollback();
                    }
                } catch( SQLException eRollback ) {
                    TRACE.catching(SIGNATURE, eRollback);
                    TRACE.errorT(SIGNATURE, Categories.IPROFILE, 
                            "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}."
                            , new Object[] { eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(), eRollback.toString() });
                    ProfileException exRollback = new ProfileException(
                            "SQLException in Method: insertProfileRuntime( ProfileRuntimeObject )."
                                    + " SQL-State: " + eRollback.getSQLState() 
                                    + ". Error-Code: " + Integer.toString(eRollback.getErrorCode())
                                    + ". Message: " + eRollback.getLocalizedMessage()
                                    + ". To-String: " + eRollback.toString()
                                    , eRollback );
                    TRACE.throwing(SIGNATURE, exRollback);
                    throw exRollback;
                }
                TRACE.catching(SIGNATURE, e);
                TRACE.errorT(SIGNATURE, Categories.IPROFILE, 
                        "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}."
                        , new Object[] { e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString() });
                ProfileException ex = new ProfileException(
                        "SQLException in Method: insertProfileRuntime( ProfileRuntimeObject )."
                                + " SQL-State: " + e.getSQLState() 
                                + ". Error-Code: " + Integer.toString(e.getErrorCode())
                                + ". Message: " + e.getLocalizedMessage()
                                + ". To-String: " + e.toString()
                                , e );
                TRACE.throwing(SIGNATURE, ex);
                throw ex;
            } // -- end of try-catch for query processing.
            
        } finally {
            
            // The connection is closed only when closing the statement succeeds; an exception from
            // the statement close skips the connection close.
            try {
                
                if( preparedStatement != null ) {
                    preparedStatement.close();
                }
                if( connection != null ) {
                    connection.close();
                }
                
            } catch( SQLException e ) {
                // A rollback here runs after a close may already have happened, so it can itself
                // fail and be reported in place of the close error.
                try {
                    if( connection != null && !isGlobalTransaction ) {
                        connection.rollback();
                    }
                } catch( SQLException eRollback ) {
                    TRACE.catching(SIGNATURE, eRollback);
                    TRACE.errorT(SIGNATURE, Categories.IPROFILE, 
                            "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}."
                            , new Object[] { eRollback.getSQLState(), Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(), eRollback.toString() });
                    ProfileException exRollback = new ProfileException(
                            "SQLException in Method: insertProfileRuntime( ProfileRuntimeObject )."
                                    + " SQL-State: " + eRollback.getSQLState() 
                                    + ". Error-Code: " + Integer.toString(eRollback.getErrorCode())
                                    + ". Message: " + eRollback.getLocalizedMessage()
                                    + ". To-String: " + eRollback.toString()
                                    , eRollback );
                    TRACE.throwing(SIGNATURE, exRollback);
                    throw exRollback;
                }
                TRACE.catching(SIGNATURE, e);
                TRACE.errorT(SIGNATURE, Categories.IPROFILE, 
                        "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}."
                        , new Object[] { e.getSQLState(), Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString() });
                // An exception thrown from this finally block replaces any ProfileException
                // already thrown by the insert, so the original cause is lost.
                ProfileException ex = new ProfileException(
                        "SQLException in Method: insertProfileRuntime( ProfileRuntimeObject )."
                                + " SQL-State: " + e.getSQLState() 
                                + ". Error-Code: " + Integer.toString(e.getErrorCode())
                                + ". Message: " + e.getLocalizedMessage()
                                + ". To-String: " + e.toString()
                                , e );
                TRACE.throwing(SIGNATURE, ex);
                throw ex;
            }
            
        } // -- end of try-finally for the close of data base objects.
    }
    
}
