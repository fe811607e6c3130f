package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.PeriodType;
import com.sap.aii.af.service.statistic.ProfileException;
import com.sap.transaction.TransactionTicket;
import com.sap.transaction.TxException;
import com.sap.transaction.TxManager;
import com.sap.transaction.TxRollbackException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Counts matching rows of XI_AF_PROF_CACHE and deletes them, one batch per transaction level,
 * until a batch comes back short of COUNT_DELETE_BATCH_SIZE.
 */
public class DataAccess {

    // tracing
    private static final Trace   TRACE                        = new Trace("$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/DataAccess.java#1 $");

    // reference to global transaction state
    private boolean              isGlobalTransaction     = false;

    /**
     * Sets the number of rows counted and deleted per transaction. It also drives the select's row
     * limit and the loop's end test, so changing it changes both.
     */
    public static int           COUNT_DELETE_BATCH_SIZE = 50000;
    
    public Map<ProfileCacheObject, Integer> countAndDeleteProfileCacheWithErrorId(
            Timestamp aBeginTimeStamp, Timestamp anEndTimeStamp,
            Timestamp maxTransDelvTimeStamp, String[] aStatus,
            PeriodType periodType) throws ProfileException {

        final String SIGNATURE = "DataAccess.countAndDeleteProfileCacheWithErrorId(Timestamp, Timestamp, Timestamp, String[] , PeriodType)";
        TRACE.entering(
                SIGNATURE
                        + ": Entered with begin timestamp "
                        + aBeginTimeStamp
                        + "; end timestamp: "
                        + anEndTimeStamp
                        + "; maxTransDelvTimeStamp: "
                        + maxTransDelvTimeStamp
                        + "; aStatus: "
                        + (aStatus != null ? Arrays.toString(aStatus) : "<null>")
                        + " periodType: " + periodType);
        long methodStartTime = System.currentTimeMillis();
        
        TRACE.infoT(
                SIGNATURE,
                "Entered with begin timestamp "
                        + aBeginTimeStamp
                        + "; end timestamp: "
                        + anEndTimeStamp
                        + "; maxTransDelvTimeStamp: "
                        + maxTransDelvTimeStamp
                        + "; aStatus: "
                        + (aStatus != null ? Arrays.toString(aStatus) : "<null>")
                        + " periodType: " + periodType);
        // Without status values there is no condition to build, so null is returned instead of an
        // empty map.
        if (aStatus == null || aStatus.length == 0) {
            TRACE.exiting(SIGNATURE, "<null>");
            return null;
        }

        // At least one time bound is required. With both missing, null is returned and nothing is
        // deleted.
        if (aBeginTimeStamp == null && anEndTimeStamp == null) {
            TRACE.exiting(SIGNATURE, "<null>");
            return null;
        }

        // database related stuff
        Connection connection         = null;
        PreparedStatement selectStatement = null;
        PreparedStatement deleteStatement = null;
        ResultSet  selectResultSet    = null;
        TransactionTicket transactionTicket = null;

        TreeMap<ProfileCacheObject, Integer> result = null;

        try {

            transactionTicket = TxManager.required();
            // The field is refreshed on every call, and it decides below whether the connection is
            // committed directly.
            isGlobalTransaction = isGlobalTransaction();
            connection = getConnection();

            String selectQuery = null;
            String deleteQuey = "DELETE FROM XI_AF_PROF_CACHE WHERE (MSG_ID = ?) AND (DIRECTION = ?)";

            // The status condition is built into the SQL text, and its values are bound later by
            // index.
            String statusSelection = getStatusSelectionCondition(aStatus);
            
            // SELECT
            if (aBeginTimeStamp == null) {
            	selectQuery = "SELECT * FROM XI_AF_PROF_CACHE WHERE (SENT_RECV_TIME <= ?) AND (" + statusSelection + ") ORDER BY SENT_RECV_TIME ASC";	            
            } else if (anEndTimeStamp == null) {
            	selectQuery = "SELECT * FROM XI_AF_PROF_CACHE WHERE (SENT_RECV_TIME >= ?) AND (" + statusSelection + ") ORDER BY SENT_RECV_TIME ASC";
            } else {
            	selectQuery = "SELECT * FROM XI_AF_PROF_CACHE WHERE (SENT_RECV_TIME <= ?) AND (SENT_RECV_TIME >= ?) AND (" + statusSelection + ") ORDER BY SENT_RECV_TIME ASC";
            }
            
            selectStatement = connection.prepareStatement(selectQuery);
            // The read loop stops once COUNT_DELETE_BATCH_SIZE entries are collected, so the extra
            // row is never turned into an entry. It only caps what the driver may fetch.
            selectStatement.setMaxRows(COUNT_DELETE_BATCH_SIZE + 1); // one additional entry to be sure

            if (aBeginTimeStamp == null) {
            	selectStatement.setTimestamp(1, anEndTimeStamp);
            	// Status values are bound from index 2 onward, one per array element. This relies
            	// on the status condition holding exactly aStatus.length placeholders.
            	for (int i = 0; i < aStatus.length; i++) {
            		selectStatement.setString(2 + i, aStatus[i]);
				}
            } else if (anEndTimeStamp == null) {
            	selectStatement.setTimestamp(1, aBeginTimeStamp);
            	for (int i = 0; i < aStatus.length; i++) {
            		selectStatement.setString(2 + i, aStatus[i]);
				}
            } else {
            	// Parameter order follows the placeholders in the query: the upper bound (<=)
            	// comes first, then the lower bound (>=). The status values start at index 3.
            	selectStatement.setTimestamp(1, anEndTimeStamp);
            	selectStatement.setTimestamp(2, aBeginTimeStamp);
            	for (int i = 0; i < aStatus.length; i++) {
            		selectStatement.setString(3 + i, aStatus[i]);
				}
            }

            TRACE.debugT(
                    SIGNATURE,
                    "Select query: " + selectQuery);
            TRACE.debugT(
                    SIGNATURE,
                    "Delete query: " + deleteQuey);

            final ArrayList<ProfileCacheObject> entriesToCount = new ArrayList<ProfileCacheObject>(COUNT_DELETE_BATCH_SIZE);
            result = new TreeMap<ProfileCacheObject, Integer>();
            int selectCount = 0;
            int deleteCount =0;
            int totalSelectTime = 0;
            int totalDeleteTime = 0;
            do {
                entriesToCount.clear();

                // The first pass uses the ticket from before the loop. Later passes need a new
                // one, because each pass commits and leaves its level and then nulls the ticket.
                if (transactionTicket == null) {
                    transactionTicket = TxManager.required();
                }

                TRACE.infoT(
                        SIGNATURE,
                        "Start Select of profile data batch " + ++selectCount
                                + " at " + new java.util.Date());

                long selectStartTime = System.currentTimeMillis();

                // get entries from the result set
                selectResultSet = selectStatement.executeQuery();
                int totalNumberOfEntriesInBatch = 0;
                int numberOfAddedEntriesToCount = 0;
                int numberOfSkippingEntries = 0;
                while (entriesToCount.size() < COUNT_DELETE_BATCH_SIZE && selectResultSet.next()) {
                	totalNumberOfEntriesInBatch++;
                    ProfileCacheObject profileCache = new ProfileCacheObject(
                            selectResultSet.getString("MSG_ID"),
                            selectResultSet.getString("DIRECTION"),
                            selectResultSet.getString("STATUS"), 
                            selectResultSet.getTimestamp("SENT_RECV_TIME"),
                            selectResultSet.getTimestamp("TRANS_DELV_TIME"),
                            selectResultSet.getBytes("HASH"),
                            selectResultSet.getInt("ERROR_LABEL_ID"));
                    	// only add to profiling if the transdeliverytimestamp is within threshold of
                    	// when the job started.
                    	if(!profileCache.getTransDeliveryTimestamp().after(maxTransDelvTimeStamp)) {
                    		entriesToCount.add(profileCache);
                    		numberOfAddedEntriesToCount++;
                    	} else {
                    		numberOfSkippingEntries++;
                    		if(ProfileRuntimeAuditLogTrace.isTraceEnabled()) {
                    			TRACE.errorT(SIGNATURE, 
                        			"Skipping message "
                        	                + profileCache.getMessageKey() + 
                        	                " with TransDelvTime " + profileCache.getTransDeliveryTimestamp() 
                        	                + " because it reached after start of data aggregation. "
											+ "maxTransDelvTimeStamp=" + maxTransDelvTimeStamp);
                    		}
                    	}
                }
                TRACE.infoT(SIGNATURE, "totalNumberOfEntriesInBatch = " + totalNumberOfEntriesInBatch + " ; numberOfAddedEntriesToCount = "
                			+ numberOfAddedEntriesToCount + "; numberOfSkippingEntries =" + numberOfSkippingEntries);
                // This warns only when a non-empty batch was skipped in full. A partial skip gets
                // the milder warning in the else branch.
                if(totalNumberOfEntriesInBatch > 0 && totalNumberOfEntriesInBatch == numberOfSkippingEntries) {
                	TRACE.warningT(SIGNATURE, "All " + totalNumberOfEntriesInBatch
                			+ " are skipped, because their status is changed after starting of the aggregation job!");
                } else {
                	if(numberOfSkippingEntries > 0){
                		TRACE.warningT(SIGNATURE, "There are  " + numberOfSkippingEntries + 
                			" skipped entries. The total " +"number of entries in batch is :"+ totalNumberOfEntriesInBatch);
                	}
                }
                selectResultSet.close();
                selectResultSet = null;

                long endTime = System.currentTimeMillis();

                // Select time includes reading and filtering the rows, not just executing the
                // query.
                totalSelectTime += (endTime - selectStartTime);

                TRACE.infoT(
                        SIGNATURE,
                        "End Select of profile data batch " + selectCount
                                + " at " + new java.util.Date() + " after "
                                + (endTime - selectStartTime) + " ms");

                // if there are some entries to delete
                if (entriesToCount.size() > 0) {

                    TRACE.infoT(
                            SIGNATURE,
                            "Start Delete of profile data batch " + ++deleteCount
                                    + " of " + entriesToCount.size() + " entries at " + new java.util.Date());

                    long startDeleteTime = System.currentTimeMillis();

                    // A new delete statement is prepared for each batch and closed after it, so at
                    // most one is open at a time.
                    deleteStatement = connection.prepareStatement(deleteQuey);

                    // delete rows from the database
                    int sqlBatchSize = 0;
                    for (Iterator<ProfileCacheObject> iter = entriesToCount.iterator(); iter.hasNext();) {

                    	ProfileCacheObject currentEntry = iter.next();
                        if (ProfileRuntimeAuditLogTrace.isTraceEnabled()) {
                            TRACE.errorT(SIGNATURE, "Adding MessageID "
                                            + currentEntry.getMessageID()
                                            + ":" + currentEntry.getDirection());
                        }

                        // Entries that compare equal in the TreeMap share one key, and their count
                        // grows by one per occurrence across all batches.
                        if(result.containsKey(currentEntry)){
                            Integer counter = result.get(currentEntry);
                            result.put(currentEntry, new Integer(counter.intValue() + 1));
                        }else{
                            result.put(currentEntry, new Integer(1));
                        }

                        // delete the entry
                        deleteStatement.setString(1, currentEntry
                                .getMessageID());
                        deleteStatement.setString(2, currentEntry
                                .getDirection().toString());
                        deleteStatement.addBatch();
                        sqlBatchSize++;

                        // The batch is sent every 1000 rows to bound the size of the pending JDBC
                        // batch. The remainder is flushed after the loop.
                        if (sqlBatchSize == 1000) {
                            deleteStatement.executeBatch();
                            sqlBatchSize = 0;
                        }

                    }
                    // This sends the last partial group, for example 500 rows when the entries
                    // number 50,500.
                    if (sqlBatchSize > 0) {
                        deleteStatement.executeBatch();
                    }
                    deleteStatement.close();
                    deleteStatement = null;

                    long deleteTime = System.currentTimeMillis() - startDeleteTime;
                    totalDeleteTime += deleteTime;

                    TRACE.infoT(
                            SIGNATURE,
                            "End Delete of profile data batch " + deleteCount
                                    + " of " + entriesToCount.size()
                                    + " messages in " + deleteTime
                                    + " milliseconds at "
                                    + new java.util.Date());
                }

                // Inside a global transaction, the commit belongs to the outer owner. Only a local
                // transaction commits the connection here, so that each batch's deletes persist
                // before the next select.
                if(!isGlobalTransaction) {
                    connection.commit();	
                }                
                // Committing and leaving per batch keeps each transaction to at most
                // COUNT_DELETE_BATCH_SIZE deletes.
                TxManager.commitLevel(transactionTicket);
                TxManager.leaveLevel(transactionTicket);
                transactionTicket = null;
                
            } while (entriesToCount.size() == COUNT_DELETE_BATCH_SIZE);

            TRACE.infoT(SIGNATURE, "Total Select Time: " + totalSelectTime + "; Total Delete Time: " + totalDeleteTime);
            
        } catch (SQLException sqle) {
            TRACE.catching(SIGNATURE, sqle);
            TRACE.errorT(
                    SIGNATURE,
                    Categories.IPROFILE,
                    "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                    new Object[] { sqle.getSQLState(), Integer.toString(sqle.getErrorCode()), sqle.getLocalizedMessage(), sqle.toString() });
            ProfileException ex = new ProfileException(
                    "SQLException in Method: " + SIGNATURE
                            + ". SQL-State: " + sqle.getSQLState()
                            + ". Error-Code: " + Integer.toString(sqle.getErrorCode()) + ". Message: "
                            + sqle.getLocalizedMessage() + ". To-String: "
                            + sqle.toString(), sqle);
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        } catch (TxRollbackException txre) {
            TRACE.catching(SIGNATURE, txre);
            final Object[] args = new Object[] { txre.toString() };
            TRACE.errorT(SIGNATURE, Categories.IPROFILE,
                    "TxRollbackException: The database transaction was rolled back instead of being commited. Details: {0}",
                    args);
        } catch (TxException txe) {
            TRACE.catching(SIGNATURE, txe);
            final Object[] args = new Object[] { txe.toString() };
            TRACE.errorT(SIGNATURE, Categories.IPROFILE,
                    "TxException: Database transaction manager has encountered an unexpected error. Details: {0}",
                    args);
            ProfileException pe = new ProfileException(
                    "TxException in method " + SIGNATURE
                            + ". Database transaction manager"
                            + " has encountered an unexpected error. Details: " + txe.toString(), txe);
            TRACE.throwing(SIGNATURE, pe);
            throw pe;
        } finally {

            // A non-null ticket here means the current level was never committed. Leaving it
            // without commitLevel ends that level uncommitted. Errors from this are only logged,
            // so they do not hide the original exception.
            if (transactionTicket != null) {
                try {
                    TxManager.leaveLevel(transactionTicket);
                } catch (Exception eRollback) {
                    TRACE.catching(SIGNATURE, eRollback);
                    final Object[] argsRollback = new Object[] { eRollback
                            .getLocalizedMessage(), eRollback.toString() };
                    TRACE.errorT(SIGNATURE, Categories.IPROFILE,
                            "Exception - Message: {0}; To-String: {1}.",
                            argsRollback);
                }
            }

            // close all database artefacts
            try {

                if (deleteStatement != null) {
                    deleteStatement.close();
                }

                if (selectResultSet != null) {
                    selectResultSet.close();
                }

                if (selectStatement != null) {
                    selectStatement.close();
                }

                if (connection != null) {
                    connection.close();
                }

            } catch (SQLException sqle) {
                TRACE.catching(SIGNATURE, sqle);
                final Object[] args = new Object[] {
                        sqle.getSQLState(),
                        Integer.toString(sqle.getErrorCode()),
                        sqle.getLocalizedMessage(),
                        sqle.toString() };
                TRACE.errorT(SIGNATURE, Categories.IPROFILE,
                        "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                        args);
                // Closing a statement may have failed before the connection was reached, so the
                // connection close is tried again on its own.
                try {
                    if (connection != null) {
                        connection.close();
                    }
                } catch (SQLException sqle1) {
                    TRACE.catching(SIGNATURE, sqle1);
                    final Object[] args1 = new Object[] {
                            sqle1.getSQLState(),
                            Integer.toString(sqle1.getErrorCode()),
                            sqle1.getLocalizedMessage(),
                            sqle1.toString() };
                    TRACE.errorT(SIGNATURE, Categories.IPROFILE,
                            "SQLException1 - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                            args1);
                }
                // A failure while closing is raised as ProfileException. This replaces any
                // exception already leaving the try block.
                ProfileException ex = new ProfileException(
                        "SQLException in Method: " + SIGNATURE
                                + ". SQL-State: " + sqle.getSQLState()
                                + ". Error-Code: " + Integer.toString(sqle.getErrorCode()) + ". Message: "
                                + sqle.getLocalizedMessage() + ". To-String: "
                                + sqle.toString(), sqle);
                TRACE.throwing(SIGNATURE, ex);
                throw ex;
            }

        }
        
        long methodTime = System.currentTimeMillis() - methodStartTime;
        // Size is the number of distinct keys, not the number of deleted rows.
        String numberOfEntries = result != null ? Integer.toString(result.size()) : "null";
        TRACE.infoT(SIGNATURE, "Existing with " + numberOfEntries +
                " aggregated records collected in " + methodTime
                + " milliseconds for periodType:"+periodType);
        return result;
    }    
    
}
