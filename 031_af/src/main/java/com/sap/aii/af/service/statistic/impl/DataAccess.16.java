package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.ProfileException;
import com.sap.engine.interfaces.messaging.api.MessageDirection;
import com.sap.engine.interfaces.messaging.api.MessageKey;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Vector;

public class DataAccess
{
  private static final Trace TRACE = new Trace("$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/DataAccess.java#1 $");

  /**
   * The SQL database transaction mode for the current session.
   * <br><b>true</b> if a SQL global database transaction is used.
   * <br><b>false</b> if no SQL global database transaction is used.
   */
  private boolean isGlobalTransaction = false;


  /**
   * Select a message key from the caching table for a time range.
   * @param begin Begin timestamp (null, if no begin timestamp available).
   * @param end End timestamp (null, if no end timestamp available).
   * @param processingTimestamp Upper limit for the transmission/delivery time (null, select no messages).
   * @param aStatus Array of message status (null or empty, select no messages).
   * @param aHash Array of hash (null, no hash restriction).
   * @param max Max number of returnd message keys (-1 for all messages, 0 for no messages).
   * @param ascending Sort order.
   * <br><b>true</b> for ascending sequence.
   * <br><b>false</b> for descending sequence.
   * @return MessageKey[] Array of selected message key.
   */
  public MessageKey[] selectMessageKeyFromProfileCache(Timestamp begin, Timestamp end, Timestamp processingTimestamp, String[] aStatus, byte[][] aHash, int max, boolean ascending ) throws ProfileException
  {
    // Name used as the method label in all trace output of this method.
    final String SIGNATURE = "selectMessageKeyFromProfileCache( Timestamp, Timestamp, Timestamp, String, int, boolean )";
    // The entry trace message is only built when this trace level is enabled.
    if (TRACE.beLogged(100))
    {
      TRACE.debugT(SIGNATURE, "Entered with begin timestamp: {0}; end timestamp: {1}; processing timestamp: {2}; status: {3}; max: {4} and ascending: {5}.", new Object[] {begin, end, processingTimestamp, aStatus, Integer.toString(max), new Boolean(ascending).toString()} );
    }

    // nullpointer
    if (aStatus == null) { return null; }

    // no data
    if (aStatus.length == 0) { return null; }

    // time range
    if (processingTimestamp == null) { return null; }

    // no messages
    if (max == 0)    { return null; }

    // all messages
    if (max < 0)     { max = Integer.MAX_VALUE; }                    

    // database connection
    Connection connection = null;

    // the prepared statement
    PreparedStatement preparedStatement = null;

    // the result set
    ResultSet resultSet = null;

    // the selected message keys
    MessageKey[] aMessageKey = null;

    try
    {
      // check for global transaction
      isGlobalTransaction = isGlobalTransaction();

      // allocate database connection from pool
      connection = getConnection();

      String statusSelection = "";
      for (int i=0; i<aStatus.length; i++)
      {
        // Builds one "(STATUS = ?)" term per status, joined with OR. Three statuses give "(STATUS
        // = ?) OR (STATUS = ?) OR (STATUS = ?)". The placeholder count must match the setString
        // calls below.
        if (i == 0)
        { statusSelection += "(STATUS = ?)"; }
        else 
        { statusSelection += " OR (STATUS = ?)"; }
      }

      // the SQL SELECT command
      String query = "SELECT MSG_ID, DIRECTION, SENT_RECV_TIME, TRANS_DELV_TIME, HASH FROM XI_AF_PROF_CACHE WHERE (SENT_RECV_TIME <= ?) AND (SENT_RECV_TIME >= ?) AND (TRANS_DELV_TIME <= ?) AND (" + statusSelection + ") ORDER BY SENT_RECV_TIME ASC";

      // The hash filter is added only for a non-empty array. The binding code repeats this same
      // test, so the placeholder count and the bound values stay in step.
      if ((aHash != null) && (aHash.length != 0))
      {
        String hashSelection = "";
        for (int i=0; i<aHash.length; i++)
        {
          if (i == 0)
          { hashSelection += "(HASH = ?)"; }
          else 
          { hashSelection += " OR (HASH = ?)"; }
        }

        // the SQL SELECT command
        query = "SELECT MSG_ID, DIRECTION, SENT_RECV_TIME, TRANS_DELV_TIME, HASH FROM XI_AF_PROF_CACHE WHERE (SENT_RECV_TIME <= ?) AND (SENT_RECV_TIME >= ?) AND (TRANS_DELV_TIME <= ?) AND (" + statusSelection + ") AND (" + hashSelection + ") ORDER BY SENT_RECV_TIME ASC";

        // descending sequence
        if (ascending == false)       
        {
          // Each later assignment replaces the whole query rather than patching it. Every variant
          // therefore has to repeat its own filters and its own ORDER BY direction.
          query  = "SELECT MSG_ID, DIRECTION, SENT_RECV_TIME, TRANS_DELV_TIME, HASH FROM XI_AF_PROF_CACHE WHERE (SENT_RECV_TIME <= ?) AND (SENT_RECV_TIME >= ?) AND (TRANS_DELV_TIME <= ?) AND (" + statusSelection + ") AND (" + hashSelection + ") ORDER BY SENT_RECV_TIME DESC";
        }

        // no begin
        if (begin == null)
        {
          // This replaces the begin-and-end query set above. Its WHERE clause drops the lower
          // bound, so the bindings must shift down by one index.
          query = "SELECT MSG_ID, DIRECTION, SENT_RECV_TIME, TRANS_DELV_TIME, HASH FROM XI_AF_PROF_CACHE WHERE (SENT_RECV_TIME <= ?) AND (TRANS_DELV_TIME <= ?) AND (" + statusSelection + ") AND (" + hashSelection + ") ORDER BY SENT_RECV_TIME ASC";

          // descending sequence
          if (ascending == false)
          {
            query = "SELECT MSG_ID, DIRECTION, SENT_RECV_TIME, TRANS_DELV_TIME, HASH FROM XI_AF_PROF_CACHE WHERE (SENT_RECV_TIME <= ?) AND (TRANS_DELV_TIME <= ?) AND (" + statusSelection + ") AND (" + hashSelection + ") ORDER BY SENT_RECV_TIME DESC";
          }
        }
        
        // no end
        if (end == null)
        {
          // This is checked after the no-begin case and overwrites it. The lower-bound-only form
          // wins whenever end is null.
          query = "SELECT MSG_ID, DIRECTION, SENT_RECV_TIME, TRANS_DELV_TIME, HASH FROM XI_AF_PROF_CACHE WHERE (SENT_RECV_TIME >= ?) AND (TRANS_DELV_TIME <= ?) AND (" + statusSelection + ") AND (" + hashSelection + ") ORDER BY SENT_RECV_TIME ASC";

          // descending sequence
          if (ascending == false)
          {
            query = "SELECT MSG_ID, DIRECTION, SENT_RECV_TIME, TRANS_DELV_TIME, HASH FROM XI_AF_PROF_CACHE WHERE (SENT_RECV_TIME >= ?) AND (TRANS_DELV_TIME <= ?) AND (" + statusSelection + ") AND (" + hashSelection + ") ORDER BY SENT_RECV_TIME DESC";
          }
        }
      }
      else
      {
        // no hash array

        // descending sequence
        if (ascending == false)
        {
          // Without a hash array, only the sort direction differs from the default query. The
          // begin and end checks below may still overwrite it.
          query = "SELECT MSG_ID, DIRECTION, SENT_RECV_TIME, TRANS_DELV_TIME, HASH FROM XI_AF_PROF_CACHE WHERE (SENT_RECV_TIME <= ?) AND (SENT_RECV_TIME >= ?) AND (TRANS_DELV_TIME <= ?) AND (" + statusSelection + ") ORDER BY SENT_RECV_TIME DESC";
        }

        // no begin
        if (begin == null)
        {
          query = "SELECT MSG_ID, DIRECTION, SENT_RECV_TIME, TRANS_DELV_TIME, HASH FROM XI_AF_PROF_CACHE WHERE (SENT_RECV_TIME <= ?) AND (TRANS_DELV_TIME <= ?) AND (" + statusSelection + ") ORDER BY SENT_RECV_TIME ASC";

          // descending sequence
          if (ascending == false)
          {
            query = "SELECT MSG_ID, DIRECTION, SENT_RECV_TIME, TRANS_DELV_TIME, HASH FROM XI_AF_PROF_CACHE WHERE (SENT_RECV_TIME <= ?) AND (TRANS_DELV_TIME <= ?) AND (" + statusSelection + ") ORDER BY SENT_RECV_TIME DESC";
          }
         }

        // no end
        if (end == null)
        {
          query = "SELECT MSG_ID, DIRECTION, SENT_RECV_TIME, TRANS_DELV_TIME, HASH FROM XI_AF_PROF_CACHE WHERE (SENT_RECV_TIME >= ?) AND (TRANS_DELV_TIME <= ?) AND (" + statusSelection + ") ORDER BY SENT_RECV_TIME ASC";

          // descending sequence
          if (ascending == false)
          {
            query = "SELECT MSG_ID, DIRECTION, SENT_RECV_TIME, TRANS_DELV_TIME, HASH FROM XI_AF_PROF_CACHE WHERE (SENT_RECV_TIME >= ?) AND (TRANS_DELV_TIME <= ?) AND (" + statusSelection + ") ORDER BY SENT_RECV_TIME DESC";
          }
        }
      }

      // prepare the query
      preparedStatement = connection.prepareStatement(query);

      // no begin
      if (begin == null)
      { 
        // Without a begin bound the query has one fewer timestamp placeholder, so the processing
        // timestamp moves to index 2 and statuses start at 3. With two statuses and one hash, the
        // statuses take 3 and 4 and the hash takes 5.
        preparedStatement.setTimestamp(1, end);                         // SENT_RECV_TIME <= ?)
        preparedStatement.setTimestamp(2, processingTimestamp);         // TRANS_DELV_TIME <= ?)
        for (int i=0; i<aStatus.length; i++)
        {
          // Status values are bound in array order, right after the timestamp placeholders.
          preparedStatement.setString(3+i, aStatus[i]);                 // (STATUS = ?)
        }
        if ((aHash != null) && (aHash.length > 0))
        {
          for (int i=0; i<aHash.length; i++)
          {
            // Hash placeholders follow all status placeholders, so their index is offset by
            // aStatus.length.
            preparedStatement.setBytes(3+aStatus.length+i, aHash[i]);   // HASH = ?
          }
        }
      }
      else
      {
        // no end
        if (end == null)
        {
          // Without an end bound, begin fills the single SENT_RECV_TIME placeholder at index 1.
          preparedStatement.setTimestamp(1, begin);             // SENT_RECV_TIME >= ?)
          preparedStatement.setTimestamp(2, processingTimestamp);       // TRANS_DELV_TIME <= ?)
          for (int i=0; i<aStatus.length; i++)
          {
            preparedStatement.setString(3+i, aStatus[i]);     // (STATUS = ?)
          }
          if ((aHash != null) && (aHash.length > 0))
          {
            for (int i=0; i<aHash.length; i++)
            {
              preparedStatement.setBytes(3+aStatus.length+i, aHash[i]);       // HASH = ?
            }
          }
        }
        else
        {
          // begin and end

          preparedStatement.setTimestamp(1, end);               // SENT_RECV_TIME <= ?)
          // Placeholder order follows the WHERE clause, which puts the upper bound first: end at
          // 1, begin at 2, processing timestamp at 3. With two statuses and one hash, the statuses
          // take 4 and 5 and the hash takes 6.
          preparedStatement.setTimestamp(2, begin);             // SENT_RECV_TIME >= ?)
          preparedStatement.setTimestamp(3, processingTimestamp); // TRANS_DELV_TIME <= ?)
          for (int i=0; i<aStatus.length; i++)
          {
            preparedStatement.setString(4+i, aStatus[i]);       // (STATUS = ?)
          }
          if ((aHash != null) && (aHash.length > 0))
          {
            for (int i=0; i<aHash.length; i++)
            {
              preparedStatement.setBytes(4+aStatus.length+i, aHash[i]);       // HASH = ?
            }
          }
        }
      }

      // execute the query
      resultSet = preparedStatement.executeQuery();

      // the MessageKey vector
      Vector vMessageKey = new Vector();

      // the row counter
      int counter = 1;

      // scan the result set
      while (resultSet.next())
      {
        // create new MessageKey
        MessageKey profileCache = new MessageKey(resultSet.getString("MSG_ID"), MessageDirection.valueOf(resultSet.getString("DIRECTION")));

        // add MessageKey into vector
        vMessageKey.add(profileCache);

        // increase counter
        counter++;

        // compare counter with max
        if (max < counter)
        {
          // quit the loop
          break;
        }
      }

      // create MessageKey array
      if (vMessageKey.isEmpty() == true)
      {
        // No matching rows yield null rather than an empty array, the same result as the early
        // returns above.
        aMessageKey = null;
      }
      else
      {
        // The array is sized to the rows actually read. Its length is never more than max.
        aMessageKey = new MessageKey[vMessageKey.size()];

        // copy vector to array
        System.arraycopy(vMessageKey.toArray(), 0, aMessageKey, 0, vMessageKey.size());
      }
    }
    catch(SQLException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] {e.getSQLState(),Integer.toString(e.getErrorCode()),e.getLocalizedMessage(), e.toString()} );
      // The SQL state, error code and message are copied into the ProfileException text, and the
      // original is kept as its cause.
      ProfileException ex = new ProfileException("SQLException in Method: selectMessageKeyFromProfileCache( Timestamp, Timestamp, Timestamp, String, int, boolean ). SQL-State: "+e.getSQLState()+". Error-Code: "+Integer.toString(e.getErrorCode())+". Message: "+e.getLocalizedMessage()+". To-String: "+e.toString(),e);
      TRACE.throwing(SIGNATURE, ex);
      throw ex;
    }
    finally
    {
      try
      {
        // Close in reverse order of opening. Each null check covers a failure before that resource
        // was created.
        if (resultSet != null)
        {
          // close result set
          resultSet.close();
        }
        if (preparedStatement != null)
        {
          // close prepared statement
          preparedStatement.close();
        }
        // Closing returns the connection to the pool.
        if (connection != null)
        {
          // de-allocate database connection from pool
          connection.close();
        }
      }
      catch(SQLException e)
      {
        // A failure while closing is also raised as a ProfileException. If the try block already
        // threw, this replaces that exception.
        TRACE.catching(SIGNATURE, e);
        TRACE.errorT(SIGNATURE, Categories.IPROFILE, "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.", new Object[] {e.getSQLState(),Integer.toString(e.getErrorCode()),e.getLocalizedMessage(), e.toString()} );
        ProfileException ex = new ProfileException("SQLException in Method: selectMessageKeyFromProfileCache( Timestamp, Timestamp, Timestamp, String, int, boolean ). SQL-State: "+e.getSQLState()+". Error-Code: "+Integer.toString(e.getErrorCode())+". Message: "+e.getLocalizedMessage()+". To-String: "+e.toString(),e);
        TRACE.throwing(SIGNATURE, ex);
        throw ex;
      }
      finally
      {
        // the object references
        resultSet = null;
        // Clearing the references in an inner finally means it happens even when closing fails.
        preparedStatement = null;
        connection = null;
      }
    }

    // Returns null on every early exit and when no rows match. Otherwise it returns at most max
    // keys in the requested order. For example, with max = 3 the counter reaches 4 after the third
    // row and the loop stops.
    return aMessageKey;
  }

}
