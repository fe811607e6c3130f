package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.IPerformanceCollectorData;
import com.sap.aii.af.service.statistic.ProfileException;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.sql.DuplicateKeyException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public class DataAccess {

  private static final Trace TRACE = new Trace("$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/DataAccess.java#1 $");
  private boolean isGlobalTransaction = false;
  
  public ArrayList<IPerformanceCollectorData> insertOrUpdateIPerformanceCollectorData(ArrayList performanceCollectorDataArray)throws ProfileException {
    
    final String SIGNATURE = "insertOrUpdateIPerformanceCollectorData( ArrayList )";
    TRACE.entering(SIGNATURE);

    // Sized to the input; an empty input runs no statements and returns an empty list after an
    // empty commit.
    ArrayList<IPerformanceCollectorData> processedData = new ArrayList<IPerformanceCollectorData>(performanceCollectorDataArray.size()); 
    
    Connection connection = null;
    PreparedStatement insertStatement = null;
    PreparedStatement updateStatement = null;

    try {
      // The transaction mode is stored in a field, so concurrent calls on one instance share it;
      // when a global transaction is active, commit and rollback are left to it and this method
      // never touches them.
      isGlobalTransaction = this.isGlobalTransaction();
      connection = this.getConnection();

      // Outside a global transaction, all items of the batch are written in one local transaction
      // so that a failure rolls back every row written so far.
      if (!isGlobalTransaction)
        connection.setAutoCommit(false);

      // Prepare the insert statement
      String insertQuery =
        "INSERT INTO XI_AF_PROF_PERF_CA ( "
          + "MSG_ID, "
          + "DIRECTION, "
          + "SENT_RECV_TIME, "
          + "TRANS_DELV_TIME, "
          + "RETRY_COUNTER, "
          + "MESSAGE_SIZE, "
          + "HASH, "
          + "METADATA, "
          + "REF_TO_MSG_ID, "
          + "IS_LOOPBACK, "
          + "ALLINONE_ID ) "
          + "VALUES ( "
          + "?, "  //  1
          + "?, "      //  2
          + "?, "    //  3
          + "?, "// 4
          + "?, "        //  5
          + "?, "     //  6
          + "?, "          //  7
          + "?, "      //  8
          + "?, "      //  9
          + "?, "      //  10
          + "?" // 11
          + " )";

      // Prepare the update statement
      String updateQuery =
        "UPDATE XI_AF_PROF_PERF_CA SET "
          + "SENT_RECV_TIME = ?, "        //1
          + "TRANS_DELV_TIME = ?, "               //2
          + "RETRY_COUNTER = ?, "             //3
          + "MESSAGE_SIZE = ?, "                //4
          + "HASH = ?, " 		                   //5
          + "METADATA = ? , " 		             //6
          + "REF_TO_MSG_ID = ?, "               //7
	        + "IS_LOOPBACK = ?, "                 //8
	        + "ALLINONE_ID = ? "                  //9
          + "WHERE (MSG_ID = ?) AND (DIRECTION = ?)"; //10-11
          
     
      insertStatement = connection.prepareStatement(insertQuery);
      updateStatement = connection.prepareStatement( updateQuery);

      Iterator iter = performanceCollectorDataArray.iterator();
      while (iter.hasNext()) {
        IPerformanceCollectorData iPerformanceCollectorData = (IPerformanceCollectorData) iter.next();

        byte[] hash = iPerformanceCollectorData.getHash();
        // Hash and metadata are read once and reused, so the insert and the fallback update write
        // the same bytes for this item.
        byte[] metadata = iPerformanceCollectorData.getMetadata(true);

        insertStatement.setString(1, iPerformanceCollectorData.getMessageKey().getMessageId());
        insertStatement.setString(2, iPerformanceCollectorData.getMessageKey().getDirection().toString());
        insertStatement.setTimestamp(3, iPerformanceCollectorData.getSentReceiveTimestamp());
        insertStatement.setTimestamp(4, iPerformanceCollectorData.getTransDeliveryTimestamp());
        insertStatement.setInt(5, iPerformanceCollectorData.getRetryCounter());
        insertStatement.setLong(6, iPerformanceCollectorData.getMessageSize());
        insertStatement.setBytes(7, hash);
        insertStatement.setBytes(8, metadata);
        insertStatement.setString(9, iPerformanceCollectorData.getRefToMessageID());
	insertStatement.setInt(10, iPerformanceCollectorData.isLoopback() ? 1 : 0);
	insertStatement.setString(11, iPerformanceCollectorData.getAllInOneObjectID());
        

        try {
          // Execute insert
          insertStatement.executeUpdate();
        }
        catch (DuplicateKeyException dke) {
          // If insert fails because the entry with the specified key already exists, then update the existing entry
          TRACE.debugT(SIGNATURE, "Insert failed because entry with same key already exists. Updating entry.");

          updateStatement.setTimestamp(1, iPerformanceCollectorData.getSentReceiveTimestamp());
          updateStatement.setTimestamp(2, iPerformanceCollectorData.getTransDeliveryTimestamp());
          updateStatement.setInt(3, iPerformanceCollectorData.getRetryCounter());
          updateStatement.setLong(4, iPerformanceCollectorData.getMessageSize());
          updateStatement.setBytes(5, hash);
          updateStatement.setBytes(6, metadata);
          updateStatement.setString(7, iPerformanceCollectorData.getRefToMessageID());
	  updateStatement.setInt(8, iPerformanceCollectorData.isLoopback() ? 1 : 0);
	  updateStatement.setString(9, iPerformanceCollectorData.getAllInOneObjectID());
          
          // Where clause
          updateStatement.setString(10, iPerformanceCollectorData.getMessageKey().getMessageId());
          updateStatement.setString(11, iPerformanceCollectorData.getMessageKey().getDirection().toString());


          // Execute update
          updateStatement.executeUpdate();
        }
        // Only items whose insert or update succeeded are added; since any failure throws, a
        // returned list always holds every input item in input order.
        processedData.add(iPerformanceCollectorData);
      }

      // The commit happens only after the whole list is written; an exception before this point
      // leaves nothing committed in the local case.
      if (!isGlobalTransaction)
        connection.commit();
    }
    catch (ProfileException pe) {
      TRACE.catching(SIGNATURE, pe);
      TRACE.errorT(SIGNATURE, "Error occurred while swaping out performance data objects from cache. Details: " + pe.toString());
      // Rollback errors are only traced so that the original failure is the one wrapped and
      // rethrown.
      if (connection != null && !isGlobalTransaction) {
        try {
          connection.rollback();
        }
        catch (SQLException sqle) {
          TRACE.catching(SIGNATURE, sqle);
          TRACE.errorT(SIGNATURE, "Error occurred while rolling back the connection. Details: " + sqle.toString());
        }
      }
      ProfileException profileException = new ProfileException("Error occurred while swaping out performance data objects from cache.", pe);
      TRACE.throwing(SIGNATURE, profileException);
      throw profileException;
    }
    catch (SQLException sqle) {
      TRACE.catching(SIGNATURE, sqle);
      TRACE.errorT(SIGNATURE, "Error occurred while swaping out performance data objects from cache. Details: " + sqle.toString());
      if (connection != null && !isGlobalTransaction) {
        try {
          connection.rollback();
        }
        catch (SQLException sqle1) {
          TRACE.catching(SIGNATURE, sqle1);
          TRACE.errorT(SIGNATURE, "Error occurred while rolling back the connection. Details: " + sqle1.toString());
        }
      }
      ProfileException profileException = new ProfileException("Error occurred while swaping out performance data objects from cache.", sqle);
      TRACE.throwing(SIGNATURE, profileException);
      throw profileException;
    }
    finally {

      // Statements are closed before the connection, and each close is guarded separately so one
      // failure does not stop the others from being released.
      if (updateStatement != null) {
        try {
          updateStatement.close();
        }
        catch (SQLException sqle) {
          TRACE.catching(SIGNATURE, sqle);
          TRACE.errorT(SIGNATURE, "Error while closing prepared statement for update. Details: " + sqle.toString());
        }
      }

      if (insertStatement != null) {
        try {
          insertStatement.close();
        }
        catch (SQLException sqle) {
          TRACE.catching(SIGNATURE, sqle);
          TRACE.errorT(SIGNATURE, "Error while closing prepared statement for insert. Details: " + sqle.toString());
        }
      }

      if (connection != null) {
        try {
          connection.close();
        }
        catch (SQLException sqle) {
          TRACE.catching(SIGNATURE, sqle);
          TRACE.errorT(SIGNATURE, "Error occurred while closing the connection. Details: " + sqle.toString());
        }
      }
    }

    TRACE.exiting(SIGNATURE);
    return processedData;
  }
  
  public IPerformanceCollectorData[] selectIPerformanceCollectorData(MessageKey messageKey) throws ProfileException {

    final String SIGNATURE = "selectIPerformanceCollectorData( MessageKey )";
    TRACE.debugT(SIGNATURE, "Entered with message key: {0}.", new Object[] { messageKey });
    
    Connection connection = null;
    PreparedStatement preparedStatement = null;
    ResultSet resultSet = null;
    IPerformanceCollectorData[] aIPerformanceCollectorData = null;

    try {
      
      isGlobalTransaction = this.isGlobalTransaction();
      connection = this.getConnection();

      // If no parameter is supplied, return all entries in the table
      String query = "SELECT * FROM XI_AF_PROF_PERF_CA WHERE (MSG_ID = ?) AND (DIRECTION = ?)";

      // A null key selects every row; a key with only one of message ID or direction filters on
      // that column alone, so the number of bound parameters drops from two to one.
      if (messageKey == null) {
        query = "SELECT * FROM XI_AF_PROF_PERF_CA";
      }
      else if (messageKey.getMessageId() == null) {
        query = "SELECT * FROM XI_AF_PROF_PERF_CA WHERE DIRECTION = ?";
      }
      else if (messageKey.getDirection() == null) {
        query = "SELECT * FROM XI_AF_PROF_PERF_CA WHERE MSG_ID = ?";
      }
      else if (messageKey.getDirection().toString() == null) {
        query = "SELECT * FROM XI_AF_PROF_PERF_CA WHERE MSG_ID = ?";
      }

      preparedStatement = connection.prepareStatement(query);

      // This binding must follow the same null checks as the query choice above, or the parameter
      // count will not match the placeholders. When both message ID and direction are null, the
      // full key branch is skipped and the query has no parameters.
      if (messageKey != null) {
        if (messageKey.getMessageId() != null && messageKey.getDirection() != null && messageKey.getDirection().toString() != null) {
          preparedStatement.setString(1, messageKey.getMessageId());
          preparedStatement.setString(2, messageKey.getDirection().toString());
        }
        else if (messageKey.getMessageId() != null) {
          preparedStatement.setString(1, messageKey.getMessageId());
        }
        else if (messageKey.getDirection() != null && messageKey.getDirection().toString() != null) {
          preparedStatement.setString(1, messageKey.getDirection().toString());
        }
      }

      resultSet = preparedStatement.executeQuery();
      Vector vIPerformanceCollectorData = new Vector();

      while (resultSet.next()) {
        // The stored direction text is turned back with valueOf, so it must match a constant name
        // of MessageDirection; any other value throws an unchecked exception that is not wrapped
        // in ProfileException. A loopback flag other than 1 reads as false.
        IPerformanceCollectorData iPerformanceCollectorData = new PerformanceCollectorData(new MessageKey(resultSet.getString("MSG_ID"), MessageDirection.valueOf(resultSet.getString("DIRECTION"))),
                      resultSet.getTimestamp("SENT_RECV_TIME"), resultSet.getTimestamp("TRANS_DELV_TIME"), resultSet.getInt("RETRY_COUNTER"), resultSet.getLong("MESSAGE_SIZE"), resultSet.getBytes("HASH"), resultSet.getBytes("METADATA"), resultSet.getString("REF_TO_MSG_ID"), (resultSet.getInt("IS_LOOPBACK") == 1), resultSet.getString("ALLINONE_ID"));
       	vIPerformanceCollectorData.add(iPerformanceCollectorData);         

      }

      // An empty result gives null, not an empty array, so callers must check for null. The
      // finally block still closes the result set, statement and connection.
      if (vIPerformanceCollectorData.isEmpty()) {
        return null;
      }

      aIPerformanceCollectorData = new IPerformanceCollectorData[vIPerformanceCollectorData.size()];

      // The Vector is copied into a typed array, since toArray without an argument returns
      // Object[].
      System.arraycopy(vIPerformanceCollectorData.toArray(), 0, aIPerformanceCollectorData, 0, vIPerformanceCollectorData.size());
    }
    catch (SQLException sqle) {
      
      TRACE.catching(SIGNATURE, sqle);
      TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                  new Object[] { sqle.getSQLState(), Integer.toString(sqle.getErrorCode()), sqle.getLocalizedMessage(), sqle.toString() });
      ProfileException ex = new ProfileException("SQLException in Method: selectIPerformanceCollectorData( MessageKey ). SQL-State: " + sqle.getSQLState()
              + ". Error-Code: " + Integer.toString(sqle.getErrorCode()) + ". Message: " + sqle.getLocalizedMessage() + ". To-String: " + sqle.toString(), sqle);
      TRACE.throwing(SIGNATURE, ex);
      throw ex;
    }
    finally {
      // All three resources share one try block, so if closing the result set fails, the statement
      // and connection are not closed. The failure is rethrown as ProfileException and replaces
      // any result or exception already in flight.
      try {
        if (resultSet != null) {
          resultSet.close();
        }
        if (preparedStatement != null) {
          preparedStatement.close();
        }
        if (connection != null) {
          connection.close();
        }
      }
      catch (SQLException sqle) {
        TRACE.catching(SIGNATURE, sqle);
        TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
                        new Object[] { sqle.getSQLState(), Integer.toString(sqle.getErrorCode()), sqle.getLocalizedMessage(), sqle.toString() });
        ProfileException ex = new ProfileException("SQLException in Method: selectIPerformanceCollectorData( MessageKey ). SQL-State: " + sqle.getSQLState()
                + ". Error-Code: " + Integer.toString(sqle.getErrorCode()) + ". Message: " + sqle.getLocalizedMessage() + ". To-String: " + sqle.toString(), sqle);
        TRACE.throwing(SIGNATURE, ex);
        throw ex;
      }
    }

    TRACE.exiting(SIGNATURE);
    return aIPerformanceCollectorData;
  }
  
}
