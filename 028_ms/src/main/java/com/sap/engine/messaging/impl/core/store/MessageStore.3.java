package com.sap.engine.messaging.impl.core.store;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.MessageStatus;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.messaging.impl.app.MessageBean;
import com.sap.engine.messaging.impl.app.MessageBeanComparator;
import com.sap.engine.messaging.impl.app.MessageBeanFilter;
import com.sap.engine.messaging.impl.core.MessageType;
import com.sap.engine.messaging.impl.core.archiving.ArchRuleWhereClause;
import com.sap.engine.messaging.impl.core.archiving.ArchivingException;
import com.sap.engine.messaging.impl.core.archiving.ArchivingJobController;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.engine.interfaces.messaging.spi.MessageProperties;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.aii.af.service.db.ConnectionManager;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class MessageStore 
{
    private static final Trace TRACE = new Trace("$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/store/MessageStore.java#1 $");
    
    /**
     * Number of messages whose deletes are batched and committed together. Values of 1 or less
     * disable batching.
     */
    private int bulkCommitThreshold = 100;
    
    /**
     * Deletes all delivered and failed messages with PersistDuration <now. Messages are not deleted if archiving
     * of all messages is configured.
     * 
     * @return LinkedList<MessageKey> of the deleted messages
     * @throws MessagingException
     */
    public LinkedList removePersistDurationExpiredMessages() throws MessagingException
    {
        final String SIGNATURE = "removePersistDurationExpiredMessages()";
        TRACE.entering(SIGNATURE);
        long startMillis = System.currentTimeMillis();
        // With the default of 100, bulk mode is used. A threshold of 1 or less switches to
        // autocommit per statement, with no batching.
        boolean bulkCommit = bulkCommitThreshold > 1;
        
        LinkedList deletedKeys = new LinkedList();
        LinkedList toBeDeletedKeys = new LinkedList();
        
        // Taken once, so the select uses a single cutoff for PERSIST_UNTIL.
        Timestamp timeStamp = new Timestamp(System.currentTimeMillis());
        
        Connection con = null;
        Connection delCon = null;
        
        PreparedStatement delMsgPstmt = null;
        PreparedStatement delAuditPstmt = null;
        PreparedStatement delVersionPstmt = null;
        PreparedStatement pstmt = null;
        
        int msgDeleted = 0;
        int auditLogEntriesDeleted = 0;
        int versionsDeleted = 0;
        
        boolean exceptionCaught = false;

        try
        {
            // create SELECT statement
            // select all messages with persistDuration<now
            // except
            // - retry-on-demand, canceled, pending, retry and waiting messages (received messages are ignored), and
            // - version was edited
            ArchivingJobController archJobController = MessagingSystem.getArchivingJobController();
            // Without a controller nothing is deleted, and an empty list is returned without
            // throwing.
            if(archJobController == null)
            {
                String error = "Could not get ArchivingJobController. Not removing any persistent messages from DB.";
                TRACE.errorT(SIGNATURE, error);
            }
            else if (!archJobController.archiveAllIsConfigured())
            {
                ((com.sap.aii.af.service.trace.Trace) TRACE).debugT( SIGNATURE,
                    "Removing audit log entries and messages with expired persist duration."
                );
   
                String sql = new StringBuffer()
                        .append("SELECT MSG_ID, DIRECTION FROM XI_AF_MSG WHERE ")
                        .append( "(STATUS='"+MessageStatus.DELIVERED+"' " )
                        .append( "OR STATUS='"+MessageStatus.FAILED+"') " )
                        .append( "AND PERSIST_UNTIL < ? AND VERS_WAS_EDITED IS NULL").toString();   
                ArchRuleWhereClause whereClause = archJobController.getAllRulesWhereSQL();
                if (whereClause != null)
                {
                    // The rule clause is appended verbatim after the last condition, so its text
                    // must supply its own leading connector.
                    sql = new StringBuffer().append(sql).append(whereClause.getSQL()).toString();
                }

                ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "select XI_AF_MSG sql: {0}", new Object[]{sql});

                con = MessagingSystem.getResources().getDBConnection();
                pstmt =  con.prepareStatement(sql);

                // Index 1 is the cutoff. The archiving rule parameters follow from index 2,
                // matching their position in the SQL.
                pstmt.setTimestamp(1,timeStamp);
                // parameters of the archiving rules start after the timestamp
                archJobController.fillPreparedStatement(pstmt, 2, whereClause);

                ResultSet rs = pstmt.executeQuery();
                while (rs.next())
                {
                    String msgId = rs.getString("MSG_ID");
                    String dir = rs.getString("DIRECTION");
                    // The stored DIRECTION value must be a valid MessageDirection name, or valueOf
                    // fails and the whole run aborts.
                    MessageKey mk = new MessageKey(msgId, MessageDirection.valueOf(dir));
                    
                    toBeDeletedKeys.add(mk);
                }
                
                // The select connection is released before the deletes start. Nulling the
                // references keeps the finally block from closing them a second time.
                finalizeDB(con, pstmt, rs);
                rs = null;
                pstmt = null;
                con = null;
                
                // With no expired messages, no delete connection is opened and an empty list is
                // returned.
                if (toBeDeletedKeys.size() > 0)
                {
                    // A separate non-transactional connection lets this method control commit and
                    // rollback itself.
                    delCon = ConnectionManager.getInstance().getNoTXDBConnection();
                    if(bulkCommit)
                    {
                        delCon.setAutoCommit(false);
                    }
                    else
                    {
                        delCon.setAutoCommit(true);
                    }
                    
                    // DELETE messages, audit log and version entries
                    String delMsgSql = 
                        "DELETE FROM XI_AF_MSG WHERE MSG_ID = ? AND DIRECTION = ?";
                    ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "delete XI_AF_MSG sql: {0}", new Object [] {delMsgSql});
                    delMsgPstmt = delCon.prepareStatement(delMsgSql);
        
                    String delAuditSql = 
                        "DELETE FROM XI_AF_MSG_AUDIT WHERE MSG_ID = ? AND DIRECTION = ?";
                    ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "delete XI_AF_MSG_AUDIT sql: {0}", new Object [] {delAuditSql});
                    delAuditPstmt = delCon.prepareStatement(delAuditSql);
        
                    String delVersionsSql = 
                        "DELETE FROM BC_MSG_VERSION WHERE MSG_ID = ? AND DIRECTION = ?";
                    ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "delete version sql: {0}", new Object [] {delVersionsSql});
                    delVersionPstmt = delCon.prepareStatement(delVersionsSql);

                    Iterator iter = toBeDeletedKeys.iterator();
                    if(bulkCommit)
                    {
                        List tempKeys = new LinkedList();
                    
    	                while(iter.hasNext())
    	                {
    	                    MessageKey mk = (MessageKey)iter.next();
    	                    tempKeys.add(mk);
    	
    	                    String msgId = mk.getMessageId();
    	                    String dir = mk.getDirection().toString();

                            // Delete bc message versions
                            delVersionPstmt.setString(1,msgId);
                            delVersionPstmt.setString(2,dir);
                            delVersionPstmt.addBatch();
                            
                            // Delete auditlog entries
                            delAuditPstmt.setString(1,msgId);
                            delAuditPstmt.setString(2,dir);
                            delAuditPstmt.addBatch();
                            
                            // Delete message
                            delMsgPstmt.setString(1,msgId);
                            delMsgPstmt.setString(2,dir);
                            delMsgPstmt.addBatch();
                            
                            // In bulk mode this counts queued messages, not deleted rows. The
                            // audit and version counters stay 0, which is why the debug message at
                            // line 300 reports deletedKeys.size() instead.
                            msgDeleted++;
                            // Every bulkCommitThreshold queued messages, the three batches run and
                            // commit as one transaction. With 250 keys and a threshold of 100,
                            // commits happen after 100 and 200, and the last 50 are written at
                            // line 193.
                            if(msgDeleted % bulkCommitThreshold == 0)
                            {
                                delVersionPstmt.executeBatch();
                                delAuditPstmt.executeBatch();
                                delMsgPstmt.executeBatch();
                                delCon.commit();
                                
                                // remember the deleted messages
                                deletedKeys.addAll(tempKeys);
                                tempKeys.clear();
                            }
    	                }
    	                
    	                // Write remaining batched records
                        if(msgDeleted % bulkCommitThreshold != 0)
                        {
                            delVersionPstmt.executeBatch();
                            delAuditPstmt.executeBatch();
                            delMsgPstmt.executeBatch();
                            delCon.commit();
                            
                            // remember the deleted messages
                            deletedKeys.addAll(tempKeys);
                        }
                    }
                    else
                    {
    	                while(iter.hasNext())
    	                {
    	                    MessageKey mk = (MessageKey)iter.next();
    	
    	                    String msgId = mk.getMessageId();
    	                    String dir = mk.getDirection().toString();

    	                    // Delete bc message versions
                            delVersionPstmt.setString(1,msgId);
                            delVersionPstmt.setString(2,dir);
                            versionsDeleted += delVersionPstmt.executeUpdate();
                            
    	                    // Delete auditlog entries
                            delAuditPstmt.setString(1,msgId);
                            delAuditPstmt.setString(2,dir);
                            auditLogEntriesDeleted += delAuditPstmt.executeUpdate();
                            
                            // Delete message
                            delMsgPstmt.setString(1,msgId);
                            delMsgPstmt.setString(2,dir);
                            // Each executeUpdate commits on its own. The key is recorded only
                            // after all three deletes for it have returned.
                            msgDeleted += delMsgPstmt.executeUpdate();
                            
                            // remember the deleted messages
                            deletedKeys.add(mk);
                        }
                    }
                }
            }
            else
            {
                String msg = "Archiving all messages is configured. Not removing any persistent messages from DB.";
                ((com.sap.aii.af.service.trace.Trace) TRACE).infoT(SIGNATURE, msg);
            }
        }
        catch(ArchivingException e)
        {
            TRACE.catching(SIGNATURE, e);
            String error = 
                "Could not handle archiving configuration. Did not remove any persistent messages from DB.";
            // Set before rethrowing so the finally block can roll back. No partial-delete
            // information is attached for archiving errors.
            exceptionCaught = true;
            MessagingException me = new MessagingException(error);
            me.setErrorCode("REMOVING_MESSAGES_FAILED");
            TRACE.throwing(SIGNATURE, me);
            throw me;
        }
        catch(Exception e)
        {
            exceptionCaught = true;
            TRACE.catching(SIGNATURE, e);
            String error = 
                "Error removing messages or audit log entries with expired persist duration: "+e;
            MessagingException me = null;
            // Any non-empty select result leads to PartialDeleteException, even if no chunk was
            // committed yet, so callers always receive the list of keys actually deleted.
            if (toBeDeletedKeys.size() > 0)
            {
                error = "Error removing messages or audit log entries with expired persist duration: " 
                    + deletedKeys.size() + " out of " + toBeDeletedKeys.size() + " messages deleted: " + e;
                me = new PartialDeleteException(this, error, deletedKeys);
            }
            else
            {
                me = new MessagingException(error);
            }
            me.setErrorCode("REMOVING_MESSAGES_FAILED");
            TRACE.throwing(SIGNATURE, me);
            throw me;
        }
        finally
        {
            // Rollback is needed only in bulk mode, where the current batch is uncommitted. Chunks
            // committed earlier stay deleted. In autocommit mode there is nothing left to undo.
            if(exceptionCaught && delCon != null && bulkCommit)
            {
                try
                {
                    // rollback the transaction
                    delCon.rollback();
                }
                catch (Exception ex)
                {
                    ((com.sap.aii.af.service.trace.Trace) TRACE).catchingFatal(SIGNATURE, ex);
                    TRACE.errorT( SIGNATURE,
                        "Failed to rollback transaction. Reason: {0}",
                        new Object[] {ex}
                    );
                }
            }

            // delCon is closed together with the last statement. con is already null here unless
            // the select phase failed.
            finalizeDB(null, delVersionPstmt);
            finalizeDB(null, delAuditPstmt);
            finalizeDB(delCon, delMsgPstmt);
            finalizeDB(con, pstmt);
        }
        
        // 100: debug severity
        if(TRACE.beLogged(100))
        {
            long durationMillis = System.currentTimeMillis() - startMillis;
            if(bulkCommit)
            {
                String msg =
                    "Removed {0} messages and associated auditlog entries and versions with expired persist duration within {1} millis.";
                ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, msg, new Object[] {new Integer(deletedKeys.size()), new Long(durationMillis)});
            }
            else
            {
                String msg =
                    "Removed {0} messages, {1} auditlog entries and {2} versions with expired persist duration within {3} millis.";
                ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, msg, new Object[] {new Integer(msgDeleted), 
                                                       new Integer(auditLogEntriesDeleted), 
                                                       new Integer(versionsDeleted), 
                                                       new Long(durationMillis)});
            }
            
            // The full key list is traced only at debug level. Otherwise only the count is traced.
            TRACE.exiting(SIGNATURE, deletedKeys);
        }
        else
        {
            TRACE.exiting(SIGNATURE, new Integer(deletedKeys.size()));
        }
        
        return deletedKeys;
    }
    
    /**
     * Thrown when a failure occurs after keys were selected. It carries the keys deleted before
     * the failure.
     */
    public static class PartialDeleteException extends MessagingException
    {    
        private LinkedList deletedKeys;
        private final MessageStore store;
        
        public PartialDeleteException(MessageStore store, String errorText, LinkedList deletedKeys)
        {
            super(errorText);
            
            this.store = store;
            this.deletedKeys = deletedKeys;
        }
        
        public LinkedList getDeletedKeys()
        {
            return this.deletedKeys;
        }
    }

    public List getDatabaseMessageBeans(MessageBeanFilter filter)
    throws Exception, SQLException
    {
        final String SIGNATURE = "getDatabaseMessageBeans(MessageBeanFilter)";
        TRACE.entering(SIGNATURE, new Object[] {filter});

        //get filter parameters
        int startRow = filter.getStartRow();
        int numRows = filter.getNumRows();
        int sortOrder = filter.getSortOrder();
        // Rows are counted from 1. Rows startRow+1 through endRow are returned; for example,
        // startRow 20 and numRows 10 give rows 21 to 30.
        int endRow = startRow + numRows;

        List databaseMessages = new LinkedList();

        // Acquired before the try, so a failure while preparing or executing still reaches
        // finalizeDB in the finally block.
        Connection conn = MessagingSystem.getResources().getDBConnection();
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try
        {
            long start = System.currentTimeMillis();

            String sql = SQLHelper.createMonitorQuery(filter);

            ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "SQL: {0}", new Object[]{sql});

            if (SQLHelper.supportsScrollableResultSet() == true)
            {
                // A scroll-insensitive cursor is required for rs.absolute at line 397.
                pstmt = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
            }
            else
            {
                pstmt = conn.prepareStatement(sql);
            }

            SQLHelper.fillMonitorQuery(pstmt, filter);

            rs = pstmt.executeQuery();

            long duration = System.currentTimeMillis() - start;

            ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "SQL executed [{0} millis].", new Object[]{new Long(duration)});

            start = System.currentTimeMillis();
            int i = 0;

            if (SQLHelper.supportsScrollableResultSet())
            {
                ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "Scrollable ResultSet supported.");
                // absolute(startRow) places the cursor on row startRow, so the first next() reads
                // row startRow+1. Setting i to startRow keeps the counter aligned. Without
                // scrolling, i starts at 0 and the leading rows are read and skipped in the loop.
                if (startRow > 0)
                {
                    //skip the rows before the requested start row
                    rs.absolute(startRow);
                    i = startRow;
                }
            }
            else
            {
                ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "Scrollable ResultSet not supported.");
            }

            boolean next = rs.next();

            while(next && i <= endRow)
            {
                ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "Getting message {0} for monitor.", new Object[] {new Integer(i)});

                i++;
                // Rows rejected by the serialization context still count toward the page, so a
                // page can hold fewer than numRows beans.
                if((i > startRow) && (i <= endRow))
                {
                    MessageStatus status = MessageStatus.valueOf(SQLHelper.getResultString(rs, "STATUS"));
                    int timesFailed = rs.getInt("TIMES_FAILED");

                    Long scheduleTime = null;
                    Timestamp schedTimeTS = rs.getTimestamp("SCHEDULE_TIME");
                    if(schedTimeTS != null)
                    {
                        scheduleTime = new Long(schedTimeTS.getTime());
                    }

                    Long transDelvTime = null;
                    Timestamp transDelvTimeTS = rs.getTimestamp("TRAN_DELV_TIME");
                    if(transDelvTimeTS != null)
                    {
                        transDelvTime = new Long(transDelvTimeTS.getTime());
                    }

                    MessageProperties props = readMessageProperties(rs);
                    String connName = SQLHelper.getResultString(rs, "CONN_NAME");
                    String profile = SQLHelper.getResultString(rs, "MSG_PROFILE");
                    MessageType type = MessageType.valueOf(SQLHelper.getResultString(rs, "MSG_TYPE"));
                    int nodeId = rs.getInt("NODE");
                    String errorCategory = SQLHelper.getResultString(rs, "ERROR_CATEGORY");
                    String errorCode = SQLHelper.getResultString(rs, "ERROR_CODE");

                    MessageBean msg = new MessageBean(props, type, status, profile, connName, nodeId, true, timesFailed, transDelvTime, scheduleTime, errorCategory, errorCode);
                    // Must run before filter.filter and getMessageKey are used below.
                    msg.initSerializationContext();

                    // A null or empty serialization context accepts every row without calling
                    // filter.filter.
                    if (filter.getSerializationContext() == null || filter.getSerializationContext().length() == 0 || filter.filter(msg) == true) //serialization context is not set, or matches
                    {
                        ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "Constructed message data {0} for message {1}.", new Object[] {msg, msg.getMessageKey()});

                        databaseMessages.add(msg);
                    }
                    else
                    {
                        ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "The retrieved message {0} does not match the EOIO serialization context filter: {1}",
                                 new Object[] {msg.getMessageKey(), filter.getSerializationContext()});
                    }
                }             
                next = rs.next();
            }//while

            duration = System.currentTimeMillis() - start;

            ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "Constructed message list [{0} millis].", new Object[]{new Long(duration)});
            ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "Retrieved {0} messages from the database for monitoring.", new Object[] {new Integer(databaseMessages.size())});
        }//try
        finally
        {
            finalizeDB(conn, pstmt, rs);
        }

        if(databaseMessages.size() > 0)
        {
            MessageBeanComparator comparator = new MessageBeanComparator(sortOrder);
            // Only sort orders 49 and 50 are re-sorted in memory. All others keep the order the
            // query returned.
            if(comparator.getSortOrder() == 50 || comparator.getSortOrder() == 49)
                Collections.sort(databaseMessages, comparator);
        }

        TRACE.exiting(SIGNATURE, databaseMessages);
        return databaseMessages;
    }

    public int getDatabaseMessageCount(MessageBeanFilter filter)
    throws MessagingException
    {
        final String SIGNATURE = "getDatabaseMessageCount(MessageBeanFilter)";
        TRACE.entering(SIGNATURE, new Object[] {filter});

        int databaseMessageCount = 0;
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        try
        {
            long start = System.currentTimeMillis();

            conn = MessagingSystem.getResources().getDBConnection();

            // The second argument selects the counting form of the monitor query, which returns a
            // single MSG_COUNT row.
            String sql = SQLHelper.createMonitorQuery(filter, true);

            ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "SQL: {0}", new Object[]{sql});

            pstmt = conn.prepareStatement(sql);

            SQLHelper.fillMonitorQuery(pstmt, filter);

            rs = pstmt.executeQuery();

            long duration = System.currentTimeMillis() - start;

            ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "SQL executed [{0} millis].", new Object[]{new Long(duration)});

            // The count query always yields one row, so the result of next() is not checked.
            rs.next();

            databaseMessageCount = rs.getInt("MSG_COUNT");
            ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "The monitoring query will return {0} messages.", new Object[] {new Integer(databaseMessageCount)});
        }
        catch(Exception ex)
        {//convert to MessagingException
            TRACE.catching(SIGNATURE, ex);
            String error = "Failed to determine the amount of messages, that fit the given filter critera. Reason: " + ex;
            TRACE.errorT(SIGNATURE, error);
            throw new MessagingException(error, ex);
        }
        finally
        {
            finalizeDB(conn, pstmt, rs);
        }

        TRACE.exiting(SIGNATURE, new Integer(databaseMessageCount));
        return databaseMessageCount;
    }

    public int getMemoryMessageCount(MessageBeanFilter filter)
    throws MessagingException
    {
        final String SIGNATURE = "getMemoryMessageCount(MessageBeanFilter)";
        TRACE.entering(SIGNATURE, new Object[]{filter});

        //message count on this cluster node
        int messageCount = getLocalMemoryMessageCount(filter);
        ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "Local memory message count: " + messageCount);

        ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "Trying to read memory messages count from all available cluster nodes.");
        // The total is the local count plus the count returned by the cluster controller for the
        // same filter.
        messageCount += MessagingSystem.getResources().getClusterController().getMemoryMessageCount(filter);

        ((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "Total memory message count: " + messageCount);

        TRACE.exiting(SIGNATURE, new Integer(messageCount));
        return messageCount;
    }
}
