package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.IPerformanceCollectorData;
import com.sap.aii.af.service.statistic.ProfileException;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;

/**
 * Reads and deletes rows of XI_AF_PROF_PERF_CA. Each call opens its own connection and closes it
 * before returning; commit and rollback are done here only outside a global transaction.
 */
public class DataAccess {
    
    private static final Trace TRACE = new Trace("$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/DataAccess.java#1 $");
    
  
    // indicates if a data insert is done in a Db global transaction scope. 
    // With a global transaction we do not have to commit the transaction
    // on the DB after data insert - we leave this to the engine 
    private boolean isGlobalTransaction = false;
    
    /**
     * function select 
     * @param begin Timestamp timestamp for start time
     * @param end Timestamp timestamp for end time
     * @param bProcessingTimestamp boolean whether time stamp for processing or sent/receive time should be used
     * @param bAscending boolean (reverse) order for timestamp criteria
     * @return IPerformanceCollectorData[] the selected records as an array, or null if none were found
     * @exception ProfileException in case of database error
     */
    public IPerformanceCollectorData[] selectIPerformanceCollectorData(Timestamp begin, Timestamp end, boolean bProcessingTimestamp, boolean bAscending) throws ProfileException 
    {
     
        final String SIGNATURE = "selectIPerformanceCollectorData( Timestamp, Timestamp, boolean, boolean )";
        TRACE.debugT(SIGNATURE, "Entered with begin timestamp: {0}; end timestamp: {1}; processing timestamp: {2} and ascending: {3}.", new Object[]{begin, end, new Boolean( bProcessingTimestamp ).toString(), new Boolean( bAscending ).toString()});

        Connection connection = null;
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;
        IPerformanceCollectorData[] aIPerformanceCollectorData = null;

        try {    
            // The flag is a field, not a local, so concurrent calls on one instance overwrite each
            // other's value; it is read here only to keep the field current.
            isGlobalTransaction = isGlobalTransaction();
            connection = getConnection();
            String query = "SELECT * FROM XI_AF_PROF_PERF_CA WHERE (SENT_RECV_TIME <= ?) AND (SENT_RECV_TIME >= ?) ORDER BY SENT_RECV_TIME ASC";

            // The query is picked by overwriting: the bounded form first, then the begin-null
            // form, then the end-null form, each flipped to DESC when bAscending is false. Later
            // checks win, so keep this order when adding cases.
            if( !bProcessingTimestamp ) 
            {           
                if( !bAscending ) 
                {
                    query = "SELECT * FROM XI_AF_PROF_PERF_CA WHERE (SENT_RECV_TIME <= ?) AND (SENT_RECV_TIME >= ?) ORDER BY SENT_RECV_TIME DESC";
                }

                if( begin == null ) 
                {
                    query = "SELECT * FROM XI_AF_PROF_PERF_CA WHERE (SENT_RECV_TIME <= ?) ORDER BY SENT_RECV_TIME ASC";
                    if( !bAscending ) 
                    {
                        query = "SELECT * FROM XI_AF_PROF_PERF_CA WHERE (SENT_RECV_TIME <= ?) ORDER BY SENT_RECV_TIME DESC";
                    }
                }

                if( end == null )
                {
                    query = "SELECT * FROM XI_AF_PROF_PERF_CA WHERE (SENT_RECV_TIME >= ?) ORDER BY SENT_RECV_TIME ASC";
                    if( !bAscending ) 
                    {
                        query = "SELECT * FROM XI_AF_PROF_PERF_CA WHERE (SENT_RECV_TIME >= ?) ORDER BY SENT_RECV_TIME DESC";
                    }
                }
            }
            else 
            {
                // Same selection as for SENT_RECV_TIME, but filtering and sorting on
                // TRANS_DELV_TIME when the processing timestamp is requested.
                query = "SELECT * FROM XI_AF_PROF_PERF_CA WHERE (TRANS_DELV_TIME <= ?) AND (TRANS_DELV_TIME >= ?) ORDER BY TRANS_DELV_TIME ASC";

                if( !bAscending ) 
                {
                    query = "SELECT * FROM XI_AF_PROF_PERF_CA WHERE (TRANS_DELV_TIME <= ?) AND (TRANS_DELV_TIME >= ?) ORDER BY TRANS_DELV_TIME DESC";
                }

                if( begin == null ) 
                {
                    query = "SELECT * FROM XI_AF_PROF_PERF_CA WHERE (TRANS_DELV_TIME <= ?) ORDER BY TRANS_DELV_TIME ASC";
                    if( !bAscending ) 
                    {
                        query = "SELECT * FROM XI_AF_PROF_PERF_CA WHERE (TRANS_DELV_TIME <= ?) ORDER BY TRANS_DELV_TIME DESC";
                    }
                }

                if( end == null ) 
                {
                    query = "SELECT * FROM XI_AF_PROF_PERF_CA WHERE (TRANS_DELV_TIME >= ?) ORDER BY TRANS_DELV_TIME ASC";
                    if( !bAscending ) 
                    {
                        query = "SELECT * FROM XI_AF_PROF_PERF_CA WHERE (TRANS_DELV_TIME >= ?) ORDER BY TRANS_DELV_TIME DESC";
                    }
                }
            }

            // Only one of begin and end being null is handled by the query choice above; with both
            // null the end-is-null branch wins, so the single ">= ?" parameter is bound with null
            // and the query returns no rows.
            preparedStatement = connection.prepareStatement(query);
            // Bind order must follow the query text: with both bounds the "<= ?" placeholder comes
            // first, so position 1 gets end and position 2 gets begin.
            if (begin == null) 
            {
                preparedStatement.setTimestamp(1, end);
            } 
            else 
           {
                if( end == null ) 
                {
                    preparedStatement.setTimestamp(1, begin);
                }
                else 
                {
                    preparedStatement.setTimestamp(1, end);
                    preparedStatement.setTimestamp(2, begin);
                }
            }

            resultSet = preparedStatement.executeQuery();         
                       
            IPerformanceCollectorData iPerformanceCollectorData;
            java.util.Vector vIPerformanceCollectorData = new java.util.Vector();

            while (resultSet.next()) {

                // One row becomes one record; IS_LOOPBACK is stored as a number and only the value
                // 1 counts as true. DIRECTION must hold a name accepted by
                // MessageDirection.valueOf, or the loop fails with an unchecked exception that the
                // SQLException handler below does not catch.
                iPerformanceCollectorData = new PerformanceCollectorData( 
                        new MessageKey(resultSet.getString("MSG_ID"), MessageDirection.valueOf(resultSet.getString("DIRECTION"))),
                        resultSet.getTimestamp("SENT_RECV_TIME"),
                        resultSet.getTimestamp("TRANS_DELV_TIME"),
                        resultSet.getInt("RETRY_COUNTER"),
                        resultSet.getLong("MESSAGE_SIZE"),
                        resultSet.getBytes("HASH"),
                        resultSet.getBytes("METADATA"),
                         resultSet.getString("REF_TO_MSG_ID"),
                        (resultSet.getInt("IS_LOOPBACK") == 1)? true: false,
                        resultSet.getString("ALLINONE_ID"));
                vIPerformanceCollectorData.add(iPerformanceCollectorData);
            }

            // Callers must handle null: an empty result yields null, never an empty array.
            if (vIPerformanceCollectorData.isEmpty() ) 
            {
                // This early return skips TRACE.exiting; the finally block still closes the result
                // set, statement and connection.
                return null;
            } 
            else 
            {
                // Copying into a typed array lets callers get IPerformanceCollectorData[] rather
                // than the Object[] from toArray.
                aIPerformanceCollectorData = new IPerformanceCollectorData [vIPerformanceCollectorData.size()];
                System.arraycopy(vIPerformanceCollectorData.toArray(), 0, aIPerformanceCollectorData, 0, vIPerformanceCollectorData.size());
            }      
        } 
        catch (java.sql.SQLException e) 
        {
            ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " + java.lang.Integer.toString(e.getErrorCode()) + ". Message: " + e .getLocalizedMessage() + ". To-String: " + e.toString(), e);    
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[]{e.getSQLState(), java.lang.Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString()});
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        } 
        finally 
        {
            // Resources close in reverse order of opening. A failure while closing is rethrown as
            // ProfileException and replaces any exception already in flight from the try block.
            try
            {
                if( resultSet != null) 
                {
                    resultSet.close();
                }
                if( preparedStatement != null ) 
                {
                    preparedStatement.close();
                }
                if( connection != null ) 
                {
                    connection.close();
                }
            } 
            catch (java.sql.SQLException e) 
            {
                ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " + java.lang.Integer.toString(e.getErrorCode()) + ". Message: " + e .getLocalizedMessage() + ". To-String: " + e.toString(), e);    
                TRACE.catching(SIGNATURE, e);
                TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[]{e.getSQLState(), java.lang.Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString()});
                TRACE.throwing(SIGNATURE, ex);
                throw ex;
            }
        }
        TRACE.exiting(SIGNATURE);
        return aIPerformanceCollectorData;
    }

    /**
    * function deletes the performance collector data of the passed message key from the database
    * @param messageKey MessageKey for deleting
    * @exception ProfileException in case of database error
    */
    public void deleteIPerformanceCollectorData(MessageKey messageKey) throws ProfileException 
    {

        final String SIGNATURE = "deleteIPerformanceCollectorData( MessageKey )";
        TRACE.debugT(SIGNATURE, "Entered with message key: {0}.", new Object[]{messageKey});

        Connection connection = null;
        PreparedStatement preparedStatement = null;
        String query = null;
       
        // A null key is a no-op rather than an error.
        if (messageKey == null) 
        {
            TRACE.debugT(SIGNATURE, "Nothing to delete message key is NULL.", new Object[]{});
            return;
        }

        try 
        {
            isGlobalTransaction = isGlobalTransaction();
            connection = getConnection();
            query = "DELETE FROM XI_AF_PROF_PERF_CA WHERE (MSG_ID = ?) AND (DIRECTION = ?)";
           
            // Outside a global transaction the delete runs in a local transaction committed below;
            // inside one, commit and rollback are left to the engine.
            if (!isGlobalTransaction) 
            {
                    connection.setAutoCommit(false);
            }

           preparedStatement = connection.prepareStatement(query);

           // With no direction nothing is deleted, yet the local transaction is still committed
           // below, so the call succeeds silently.
           if (messageKey.getDirection() != null) 
           {
               preparedStatement.setString(1, messageKey.getMessageId());
               preparedStatement.setString(2, messageKey.getDirection().toString());
               preparedStatement.executeUpdate();
           }
           if (!isGlobalTransaction) 
            {
                connection.commit();
            }
        } 
        catch (java.sql.SQLException e) 
        {
            // Rollback if it is not a global transaction.
            try 
            {
                // The rollback can fail too; that failure is reported instead of the original
                // SQLException, which is then only kept in the trace of the rollback path, not as
                // the cause.
                if (!isGlobalTransaction) 
                {
                        connection.rollback();
                }
            } 
            catch (java.sql.SQLException eRollback) 
            {
                ProfileException exRollback = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + eRollback.getSQLState() + ". Error-Code: " + java.lang.Integer.toString(eRollback.getErrorCode()) + ". Message: " + eRollback .getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback);    
                TRACE.catching(SIGNATURE, eRollback);
                TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[]{eRollback.getSQLState(), java.lang.Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(), eRollback.toString()});
                TRACE.throwing(SIGNATURE, exRollback);
                throw exRollback;
            }
            ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " + java.lang.Integer.toString(e.getErrorCode()) + ". Message: " + e .getLocalizedMessage() + ". To-String: " + e.toString(), e);    
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[]{e.getSQLState(), java.lang.Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString()});
            TRACE.throwing(SIGNATURE, ex);
            throw ex;
        } 
        finally 
        {
            try 
            {
                if ( preparedStatement != null) 
                {
                    preparedStatement.close();
                }
                if (connection != null) 
                {
                    connection.close();
                }
            } 
            catch (java.sql.SQLException e) 
            {
                // A failing close triggers a rollback attempt on a connection that may already be
                // closed; any exception from that attempt is thrown in place of the close failure.
                try 
                {
                    if( (connection != null) && (!isGlobalTransaction) ) 
                    {
                            connection.rollback();
                    } 
                } 
                catch (java.sql.SQLException eRollback) 
                {
                    ProfileException exRollback = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + eRollback.getSQLState() + ". Error-Code: " + java.lang.Integer.toString(eRollback.getErrorCode()) + ". Message: " + eRollback .getLocalizedMessage() + ". To-String: " + eRollback.toString(), eRollback);    
                    TRACE.catching(SIGNATURE, eRollback);
                    TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[]{eRollback.getSQLState(), java.lang.Integer.toString(eRollback.getErrorCode()), eRollback.getLocalizedMessage(), eRollback.toString()});
                    TRACE.throwing(SIGNATURE, exRollback);
                    throw exRollback;
                }
                ProfileException ex = new ProfileException("SQLException in Method: " + SIGNATURE + ". SQL-State: " + e.getSQLState() + ". Error-Code: " + java.lang.Integer.toString(e.getErrorCode()) + ". Message: " + e .getLocalizedMessage() + ". To-String: " + e.toString(), e);    
                TRACE.catching(SIGNATURE, e);
                TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[]{e.getSQLState(), java.lang.Integer.toString(e.getErrorCode()), e.getLocalizedMessage(), e.toString()});
                TRACE.throwing(SIGNATURE, ex);
                throw ex;
            }
        }
       TRACE.exiting(SIGNATURE);
    }
}
