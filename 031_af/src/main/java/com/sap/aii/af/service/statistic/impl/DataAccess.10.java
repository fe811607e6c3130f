package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.statistic.Categories;
import com.sap.aii.af.service.statistic.ProfileException;
import com.sap.engine.interfaces.messaging.api.MessageKey;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * Reads rows of XI_AF_PROF_CACHE into ProfileCacheObject arrays. Each call opens and closes its
 * own connection, statement and result set.
 */
public class DataAccess
{

  /*
   * General definitions.
   */
  private static final Trace TRACE = new Trace("$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/DataAccess.java#1 $");
  /**
   * Overwritten at the start of each select. Because it is instance state, concurrent calls on one
   * DataAccess share it.
   */
  private boolean isGlobalTransaction = false;

  /**
   * Select cache according to a given message ID and direction; a null
   * parameter is not used as a filter
   * @param msgID
   * @param direction
   * @return array of cache object, or null if none is found
   * @throws ProfileException
   */
  public ProfileCacheObject[] selectProfileCache(String msgID, String direction)
			throws ProfileException
  {
    String SIGNATURE = "selectProfileCache( String, String )";
    TRACE.debugT(SIGNATURE,
				"Entered with message ID: {0}; direction: {1}.",
    		new Object[] {
    		msgID,
				direction });

    Connection connection = null;
    PreparedStatement preparedStatement = null;
    ResultSet resultSet = null;
    ProfileCacheObject[] aProfileCache = null;

    try
    {
      // Refreshed before the connection is obtained, so it reflects the transaction state at the
      // time of this call.
      isGlobalTransaction = isGlobalTransaction();
      connection = getConnection();


      // Prepare data based on parameter
      String query = "SELECT * FROM XI_AF_PROF_CACHE WHERE (MSG_ID = ?) AND (DIRECTION = ?)";
      // The query text and the bind order below must stay in step. Each branch here has a matching
      // setString branch that binds exactly as many parameters as the query has placeholders.
      if(msgID == null && direction == null){
        query = "SELECT * FROM XI_AF_PROF_CACHE";
      }else if(msgID == null){
        query = "SELECT * FROM XI_AF_PROF_CACHE WHERE DIRECTION = ?";
      }else if(direction == null){
        query = "SELECT * FROM XI_AF_PROF_CACHE WHERE MSG_ID = ?";
      }

      preparedStatement = connection.prepareStatement(query);
      // With both filters, index 1 is MSG_ID and index 2 is DIRECTION. With one filter, that value
      // always goes to index 1.
      if(msgID != null && direction != null){
        preparedStatement.setString(1, msgID);
        preparedStatement.setString(2, direction);
      }else if(msgID != null){
        preparedStatement.setString(1, msgID);
      }else if(direction != null){
        preparedStatement.setString(1, direction);
      }

      // Execute query
      resultSet = preparedStatement.executeQuery();
      // Since we don't know how much data will be in cache, we use vector instead
      Vector vProfileCache = new Vector();
      // Columns are read by name, so the table's column order does not matter. A NULL HASH column
      // yields a null byte array.
      while(resultSet.next()){
        // Get information of cache record
        ProfileCacheObject profileCache = new ProfileCacheObject(
            resultSet.getString("MSG_ID"),
            resultSet.getString("DIRECTION"),
            resultSet.getString("STATUS"),
            resultSet.getTimestamp("SENT_RECV_TIME"),
            resultSet.getTimestamp("TRANS_DELV_TIME"),
            resultSet.getBytes("HASH")
            );

        // Put cache record into Vector
        vProfileCache.add(profileCache);
      }

      // An empty result is reported as null, never as a zero-length array, so callers must
      // null-check.
      if(vProfileCache.isEmpty()){
        aProfileCache = null;
      }else{
        // Convert to array of cache records
        aProfileCache = new ProfileCacheObject[vProfileCache.size()];
        // toArray returns Object[], which cannot be cast to ProfileCacheObject[]. It is copied
        // element by element into a typed array instead.
        System.arraycopy(vProfileCache.toArray(), 0, aProfileCache, 0, vProfileCache.size());
      }

    }
    catch (SQLException e)
    {
      // The SQL state, vendor code and message are traced and also packed into the
      // ProfileException text, so the cause stays visible even where only the message is logged.
      TRACE.catching(SIGNATURE, e);
      TRACE.errorT(SIGNATURE, Categories.IPROFILE,
				"SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
        new Object[] { e.getSQLState(),
      		Integer.toString(e.getErrorCode()),
					e.getLocalizedMessage(),
					e.toString() });
      ProfileException pe =
      new ProfileException("SQLException in Method: selectProfileCache( String, String ). SQL-State: " +
      		e.getSQLState() + ". Error-Code: " +
					Integer.toString(e.getErrorCode()) + ". Message: " +
					e.getLocalizedMessage() + ". To-String: " +
					e.toString(), e );
      TRACE.throwing(SIGNATURE, pe);
      throw pe;
    }
    finally
    {
      // Closes in reverse order of opening: result set, then statement, then connection. Each null
      // check covers a failure before that resource was created.
      try
      {
        if (resultSet != null)
        {
          resultSet.close();
        }
        if (preparedStatement != null)
        {
          preparedStatement.close();
        }
        if (connection != null)
        {
          connection.close();
        }
      }
      catch (SQLException e)
      {
        TRACE.catching(SIGNATURE, e);
        TRACE.errorT(SIGNATURE, Categories.IPROFILE,
          "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
          new Object[] { e.getSQLState(),
            Integer.toString(e.getErrorCode()),
            e.getLocalizedMessage(),
            e.toString() });
        ProfileException pe =
        new ProfileException("SQLException in Method: selectProfileCache( String, String ). SQL-State: " +
            e.getSQLState() + ". Error-Code: " +
            Integer.toString(e.getErrorCode()) + ". Message: " +
            e.getLocalizedMessage() + ". To-String: " +
            e.toString(), e );
        TRACE.throwing(SIGNATURE, pe);
        throw pe;
      }
    }

    // Null when no row matched; otherwise one entry per row, in the order the database returned
    // them.
    return aProfileCache;
	}

  /**
   * Select cache according to a given message key
   * @param messageKey
   * @return array of cache object
   * @throws ProfileException
   */
  public ProfileCacheObject[] selectProfileCache(MessageKey messageKey)
			throws ProfileException
  {
    String SIGNATURE = "selectProfileCache( MessageKey )";
    TRACE.debugT(SIGNATURE,
      "Entered with message key: {0}.",
      new Object[] {
            messageKey });

    Connection connection = null;
    PreparedStatement preparedStatement = null;
    ResultSet resultSet = null;
    ProfileCacheObject[] aProfileCache = null;

    try
    {
      isGlobalTransaction = isGlobalTransaction();
      connection = getConnection();


      // Prepare data based on parameter
      String query = "SELECT * FROM XI_AF_PROF_CACHE WHERE (MSG_ID = ?) AND (DIRECTION = ?)";
      if(messageKey == null){
        query = "SELECT * FROM XI_AF_PROF_CACHE";
      }else if(messageKey.getMessageId() == null){
        query = "SELECT * FROM XI_AF_PROF_CACHE WHERE DIRECTION = ?";
      }else if(messageKey.getDirection() == null){
        query = "SELECT * FROM XI_AF_PROF_CACHE WHERE MSG_ID = ?";
      }else if(messageKey.getDirection().toString() == null){
        query = "SELECT * FROM XI_AF_PROF_CACHE WHERE MSG_ID = ?";
      }

      preparedStatement = connection.prepareStatement(query);
      // The conditions mirror the query selection above. A null key has no placeholders, and a
      // full key binds MSG_ID at 1 and the direction's string form at 2.
      if(messageKey == null){
        // Nothing to bind, all records are selected
      }else if(messageKey.getMessageId() != null &&
         messageKey.getDirection() != null &&
         messageKey.getDirection().toString() != null){
        preparedStatement.setString(1, messageKey.getMessageId());
        preparedStatement.setString(2, messageKey.getDirection().toString());
      }else if(messageKey.getMessageId() != null){
        preparedStatement.setString(1, messageKey.getMessageId());
      }else if(messageKey.getDirection() != null && messageKey.getDirection().toString() != null){
        preparedStatement.setString(1, messageKey.getDirection().toString());
      }

      // Execute query
      resultSet = preparedStatement.executeQuery();
      // Since we don't know how much data will be in cache, we use vector instead
      Vector vProfileCache = new Vector();
      while(resultSet.next()){
        // Get information of cache record
        ProfileCacheObject profileCache = new ProfileCacheObject(
            resultSet.getString("MSG_ID"),
            resultSet.getString("DIRECTION"),
            resultSet.getString("STATUS"),
            resultSet.getTimestamp("SENT_RECV_TIME"),
            resultSet.getTimestamp("TRANS_DELV_TIME"),
            resultSet.getBytes("HASH")
            );

        // Put cache record into Vector
        vProfileCache.add(profileCache);
      }

      // As in the other overload, no rows gives null rather than an empty array.
      if(vProfileCache.isEmpty()){
        aProfileCache = null;
      }else{
        // Convert to array of cache records
        aProfileCache = new ProfileCacheObject[vProfileCache.size()];
        System.arraycopy(vProfileCache.toArray(), 0, aProfileCache, 0, vProfileCache.size());
      }

    }
    catch (SQLException e)
    {
      TRACE.catching(SIGNATURE, e);
      TRACE.errorT(SIGNATURE, Categories.IPROFILE,
        "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
        new Object[] { e.getSQLState(),
            Integer.toString(e.getErrorCode()),
          e.getLocalizedMessage(),
          e.toString() });
      ProfileException pe =
      new ProfileException("SQLException in Method: selectProfileCache( MessageKey ). SQL-State: " +
          e.getSQLState() + ". Error-Code: " +
          Integer.toString(e.getErrorCode()) + ". Message: " +
          e.getLocalizedMessage() + ". To-String: " +
          e.toString(), e );
      TRACE.throwing(SIGNATURE, pe);
      throw pe;
    }
    finally
    {
      // The same close order and wrapping as the other overload. A close failure surfaces as
      // ProfileException and replaces any exception already in flight.
      try
      {
        if (resultSet != null)
        {
          resultSet.close();
        }
        if (preparedStatement != null)
        {
          preparedStatement.close();
        }
        if (connection != null)
        {
          connection.close();
        }
      }
      catch (SQLException e)
      {
        TRACE.catching(SIGNATURE, e);
        TRACE.errorT(SIGNATURE, Categories.IPROFILE,
          "SQLException - SQL-State: {0}; Error-Code: {1}; Message: {2}; To-String: {3}.",
          new Object[] { e.getSQLState(),
              Integer.toString(e.getErrorCode()),
              e.getLocalizedMessage(),
              e.toString() });
        ProfileException pe =
        new ProfileException("SQLException in Method: selectProfileCache( MessageKey ). SQL-State: " +
            e.getSQLState() + ". Error-Code: " +
                Integer.toString(e.getErrorCode()) + ". Message: " +
                e.getLocalizedMessage() + ". To-String: " +
                e.toString(), e );
        TRACE.throwing(SIGNATURE, pe);
        throw pe;
      }
    }

    return aProfileCache;
  }
}
