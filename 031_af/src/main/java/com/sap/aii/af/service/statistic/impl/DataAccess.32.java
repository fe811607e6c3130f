package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.statistic.ProfileException;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessageStatus;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.TimeZone;

public class DataAccess {
    private static final Trace TRACE = new Trace("$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/DataAccess.java#1 $");

    /**
     * Selects up to MAX_MESS_SIZE profile-cache entries whose status is neither DLVD nor FAIL. A
     * positive syncStatisticsLastMinutes restricts the result to a SENT_RECV_TIME window ending
     * now; zero or less selects all such entries. The statement parameter is overwritten and
     * closed here, so the caller's reference is not used.
     */
    private LinkedList selectMessagesInNonFinalState(Connection connection, PreparedStatement selectProfCacheStatement, long syncStatisticsLastMinutes, int MAX_MESS_SIZE) throws SQLException {
        final String SIGNATURE =
            "selectMessagesInNonFinalState ( Connection connection ," +
            "PreparedStatement selectProfCacheStatement , " +
            "                                long syncStatisticsLastMinutes , int MAX_MESS_SIZE )";

        String selectQueryProfCache = " SELECT MSG_ID, DIRECTION, STATUS , TRANS_DELV_TIME FROM XI_AF_PROF_CACHE " +
                " WHERE (STATUS <> 'DLVD') AND (STATUS <> 'FAIL')";

        // The parameter placeholders are appended only with a positive window, and binding must
        // follow the same condition or the parameter count would not match.
        if (syncStatisticsLastMinutes > 0) {
            selectQueryProfCache = selectQueryProfCache + " AND  SENT_RECV_TIME >=? AND SENT_RECV_TIME <=?";
        }
        selectProfCacheStatement = connection.prepareStatement(selectQueryProfCache);
        if (syncStatisticsLastMinutes > 0) {
            long now = System.currentTimeMillis();
            // The subtraction is in raw milliseconds, so a value of 5 reaches back 5 ms, not 5
            // minutes; the lower bound is now minus syncStatisticsLastMinutes as given.
            java.sql.Timestamp fromTime = new java.sql.Timestamp(now - syncStatisticsLastMinutes);
            java.sql.Timestamp toTime = new java.sql.Timestamp(now);
            // the time range is bound in UTC
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            selectProfCacheStatement.setTimestamp(1, fromTime, cal);
            selectProfCacheStatement.setTimestamp(2, toTime, cal);
            TRACE.debugT(SIGNATURE, "Selecting not aggregated Messages data from ProfileCache processed from : " + fromTime + " to " + toTime);
        } else {
            TRACE.debugT(SIGNATURE, "Selecting all not aggregated Messages data from ProfileCache...");
        }
        long startSelectProfCacheExecuteQueryTime = System.currentTimeMillis();
        ResultSet selectResultProfCache = selectProfCacheStatement.executeQuery();
        long selectProfCacheQueryExecutionTime = (System.currentTimeMillis() - startSelectProfCacheExecuteQueryTime);
        TRACE.infoT(SIGNATURE, "In " + selectProfCacheQueryExecutionTime  + " milliseconds executed query : " + selectQueryProfCache);

        String msgId;
        String direction;
        String status;
        java.sql.Timestamp transDelvTime;
        ProfCacheEntry newEntry;
        LinkedList profCacheEntriesToCheck = new LinkedList() ;
        //Select data from profile cache
        while ((profCacheEntriesToCheck.size() < MAX_MESS_SIZE) && selectResultProfCache.next()) {
            msgId = selectResultProfCache.getString(1);
            direction = selectResultProfCache.getString(2);
            status = selectResultProfCache.getString(3);
            transDelvTime = selectResultProfCache.getTimestamp(4);
            // Rows without id, direction or status are skipped and do not count toward
            // MAX_MESS_SIZE.
            if ((msgId != null) && (direction != null) && (status != null)) {
                // The old status is the cache's current status; the new status stays null until
                // the comparison against BC_MSG sets it.
                newEntry = new ProfCacheEntry(msgId, direction, status, null, transDelvTime);
                profCacheEntriesToCheck.add(newEntry);
            }
        }
        // The result set and statement are closed only on the normal path; an SQLException thrown
        // earlier leaves them open.
        selectResultProfCache.close();
        selectProfCacheStatement.close();
        selectProfCacheStatement = null;
        String profCacheEntriesToCheckSize = (profCacheEntriesToCheck != null ? Integer.toString(profCacheEntriesToCheck.size()) : "null");
        TRACE.infoT(SIGNATURE, profCacheEntriesToCheckSize + " messages with non-final status selected.");
        return profCacheEntriesToCheck;
    }

    /**
     * Compares each cache entry with BC_MSG by MSG_ID and DIRECTION and returns those whose cache
     * status must change. A null list is traced as an error and yields an empty result.
     */
    private ArrayList getMessagesWithInconsistentStatus(LinkedList profCacheEntriesToCheck, Connection connection, PreparedStatement selectDatabaseStatement) throws SQLException {
        final String SIGNATURE =
            "getMessagesWithInconsistentStatus(LinkedList profCacheEntriesToCheck ," +
            "Connection connection ," +
            "PreparedStatement selectDatabaseStatement)";
        ArrayList entriesForUpdate = new ArrayList();

        String selectQueryDatabase = "SELECT STATUS FROM BC_MSG WHERE (MSG_ID = ?)" +
                                     " AND (DIRECTION = ?)";
        String dbStatus;

        if (profCacheEntriesToCheck != null) {
            TRACE.debugT(SIGNATURE,(profCacheEntriesToCheck.size() + " entries selected."));
            TRACE.debugT(SIGNATURE,"Comparing with Messages in the database...");
            selectDatabaseStatement = connection.prepareStatement(selectQueryDatabase);
            ProfCacheEntry currEntry;
            long startCheckMsgStatus = System.currentTimeMillis();

            // Entries are removed from the front, so the caller's list is empty afterwards; each
            // entry ends up either dropped or in the returned list.
            while (!profCacheEntriesToCheck.isEmpty()) {
                currEntry = (ProfCacheEntry) profCacheEntriesToCheck.removeFirst();
                selectDatabaseStatement.setString(1, currEntry.msgId);
                selectDatabaseStatement.setString(2, currEntry.direction);
                ResultSet selectResultDatabase = selectDatabaseStatement.executeQuery();

                // Only the first matching row in BC_MSG is looked at.
                if (selectResultDatabase.next()) {
                    dbStatus = selectResultDatabase.getString(1);
                    // A null database status leaves the entry unchanged; only a differing non-null
                    // status queues an update.
                    if ((dbStatus != null) && (!dbStatus.equals(currEntry.oldStatus))) {
                        TRACE.warningT(SIGNATURE,"Found Message in message overview cache with different status." +
                                           "The status will be updated. MsgID: " + currEntry.msgId +
                                           "; Direction: " + currEntry.direction + "; old status: " + currEntry.oldStatus +
                                           "; new status: " + dbStatus);
                        // to save some performance the API call is conditioned by tracelevel.
                        if (ProfileRuntimeAuditLogTrace.isTraceEnabled()) {
                            // The message key is built as "msgId(direction)", the form
                            // getMessageKeyFromMessageKeyString parses.
                            Audit.addAuditLogEntry(
                                                   MessageKey.getMessageKeyFromMessageKeyString
                                                   (currEntry.msgId + "(" + currEntry.direction + ")"),
                                                   AuditLogStatus.WARNING,
                                                   "Found Message with different status. The status will be updated. Message id: {0}; Direction {1} Old status: {2}; New status: {3}",
                                                   new Object[] { currEntry.msgId, currEntry.direction, currEntry.oldStatus, dbStatus });
                        }

                        currEntry.newStatus = dbStatus;
                        entriesForUpdate.add(currEntry);

                    }
                } else { // there is no entry for this message in the message table - set DELIVERED status for the message overview
                    currEntry.newStatus = MessageStatus.DELIVERED.toString();
                    entriesForUpdate.add(currEntry);
                    TRACE.warningT(SIGNATURE,"Message not found in database. It is set to a final status for the Message Overview. MsgID: " +
                                   currEntry.msgId + "; Direction: " + currEntry.direction + "; old status: " +
                                   currEntry.oldStatus + "; New status: " + currEntry.newStatus);
                    
                    if (ProfileRuntimeAuditLogTrace.isTraceEnabled()) {
                        Audit.addAuditLogEntry(
                                               MessageKey.getMessageKeyFromMessageKeyString(currEntry.msgId + "("+currEntry.direction+")"),
                                               AuditLogStatus.WARNING,
                                               "Message not found in database. It is set to a final status for the Message Overview. Message id: {0}; Direction {1} Old status: {2}; New status: {3}",
                                               new Object[] { currEntry.msgId, currEntry.direction, currEntry.oldStatus, currEntry.newStatus });
                    }
                }
                selectResultDatabase.close();
            }
            selectDatabaseStatement.close();
            selectDatabaseStatement = null;

            long checkMsgStatusTime = System.currentTimeMillis() - startCheckMsgStatus;
            TRACE.infoT(SIGNATURE,entriesForUpdate.size() + " messages with different status found in " +
                         checkMsgStatusTime + " milliseconds.");
        } else {
            TRACE.errorT(SIGNATURE,"profCacheEntriesToCheck is null!");
        }
        return entriesForUpdate;
    }

    /**
     * Writes the new status for each queued entry and appends those actually changed to
     * updatedEntries. A null updatedEntries is replaced by a local list, so the caller then gets
     * no results back.
     */
    private void updateInconsistentMessages(ArrayList entriesForUpdate, ArrayList updatedEntries , Connection connection, PreparedStatement updateProfCacheStatement) throws SQLException{
        final String SIGNATURE =
            "updateInconsistentMessages(ArrayList entriesForUpdate ," +
            "ArrayList updatedEntries , Connection connection , PreparedStatement updateProfCacheStatement )";
        String updateQueryProfCache = " UPDATE XI_AF_PROF_CACHE  SET STATUS = ? ," +
                " TRANS_DELV_TIME = ? "+
            " WHERE (MSG_ID = ?) AND (DIRECTION = ?) AND (TRANS_DELV_TIME=?)";
        if (entriesForUpdate != null) {
        	// Replacing a null list here keeps the add and the size in the trace from throwing.
        	updatedEntries = (updatedEntries == null ?  new ArrayList() : updatedEntries);
            updateProfCacheStatement = connection.prepareStatement(updateQueryProfCache);
            ProfCacheEntry currEntry;
            Iterator iter;
            iter = entriesForUpdate.iterator();
            int numberOfUpdatedEntries;
            long startUpdateMsgStatus = System.currentTimeMillis();

            TRACE.debugT(SIGNATURE, "Updating " + entriesForUpdate.size() + " entries in ProfileCash.");
            while (iter.hasNext()) {
                currEntry = (ProfCacheEntry) iter.next();
                updateProfCacheStatement.setString(1,currEntry.newStatus);
                // The delivery time is reset to the moment of the update, so a second run compares
                // against this new value rather than the selected one.
                updateProfCacheStatement.setTimestamp(2, new Timestamp(System.currentTimeMillis()));
                updateProfCacheStatement.setString(3,currEntry.msgId);
                updateProfCacheStatement.setString(4,currEntry.direction);
                updateProfCacheStatement.setTimestamp(5,currEntry.transDelvTime);
                numberOfUpdatedEntries = updateProfCacheStatement.executeUpdate() ;
                if (numberOfUpdatedEntries > 0)
                	updatedEntries.add(currEntry);
                else
	                TRACE.warningT(SIGNATURE, "The message status is not updated," +
	                		"it is possible the status to be already updated by other application . " + currEntry);
            }
            long updateMsgStatusTime = System.currentTimeMillis() - startUpdateMsgStatus;
            TRACE.infoT(SIGNATURE, "Messages for update: " + entriesForUpdate.size() + " ; " +
            		"Updated " + updatedEntries.size() + " messages in ProfileCash in "
                        + updateMsgStatusTime + " milliseconds.");
            updateProfCacheStatement.close();
            updateProfCacheStatement = null;
       } else {
            TRACE.errorT(SIGNATURE, "entriesForUpdate is null!");
        }
    }

    /**
     * Cleans the profile accumulation data and the profile cache.
     * @throws ProfileException
     */
    public void cleanProfileData() throws ProfileException {
        final String SIGNATURE = "cleanProfileData()";
        TRACE.entering(SIGNATURE);

        cleanProfileAccumulator();
        TRACE.debugT(SIGNATURE, "Cleaned Profile accumulation data.", new Object[0]);

        cleanProfileCache();
        TRACE.debugT(SIGNATURE, "Cleaned Profile cache.", new Object[0]);

        TRACE.exiting(SIGNATURE);
    }
}
