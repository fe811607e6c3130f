package com.sap.engine.messaging.impl.util.lock;

import com.sap.engine.interfaces.messaging.api.lock.LockAccessException;
import com.sap.engine.interfaces.messaging.api.lock.LockInfo;
import com.sap.engine.interfaces.messaging.api.lock.LockType;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.aii.af.service.db.ConnectionManager;
import com.sap.aii.af.service.util.Util;
import com.sap.sql.DuplicateKeyException;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

///////////////////////////////////////////////////////////////////////////////
//  This helper class controls the out sticking Locks of the Messaging
//  System.
//
//  @version $Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/util/lock/LockController.java#1 $
///////////////////////////////////////////////////////////////////////////////

public class LockController
{
  public static final String VERSION_ID =
    "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/util/lock/LockController.java#1 $";

  private static final Trace TRACE = new Trace(VERSION_ID);

  //SQLs used
  private static final String insertSQL =
    "INSERT INTO BC_MSG_LOCK" +
    " (LOCK_TYPE, LOCK_NAME, LOCK_USER, TIME_STAMP, NODE_ID)" +
    " VALUES (?, ?, ?, ?, ?)";

  /**
   * Matches only type and name, not LOCK_USER or NODE_ID, so any caller can remove a lock held by
   * another user or node.
   */
  private static final String deleteSQL =
    "DELETE FROM BC_MSG_LOCK" +
    " WHERE LOCK_TYPE = ? AND LOCK_NAME = ?";

  /**
   * Matches only NODE_ID, so every type and name this node id ever inserted is removed, including
   * rows left by an earlier run on the same id.
   */
  private static final String deleteLocalSQL =
    "DELETE FROM BC_MSG_LOCK" +
    " WHERE NODE_ID = ?";

  private static final String selectSQL =
    "SELECT LOCK_TYPE, LOCK_NAME, LOCK_USER, TIME_STAMP, NODE_ID" +
    " FROM BC_MSG_LOCK";

  /**
   * Only the existence of a row matters; isLocked reads no column from it.
   */
  private static final String checkSQL =
    "SELECT LOCK_NAME" +
    " FROM BC_MSG_LOCK" +
    " WHERE LOCK_TYPE = ? AND LOCK_NAME = ?";

  //
  // Prevent instantiation
  //
  private LockController()
  {
    final String SIGNATURE = "LockController()";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE);
  }

  ///////////////////////////////////////////////////////////////////////////
  //  The Connection is taken from the global Connection manager,
  //  that does the real Connections open.
  //  @return Connection
  ///////////////////////////////////////////////////////////////////////////
  private static Connection getDBConnection() throws Exception
  {
    // Every public method opens its own connection here and closes it through finalizeDB, so no
    // connection is kept between calls.
    final Connection connection =
      ConnectionManager.getInstance().getNoTXDBConnection();

    return connection;
  }//getDBConnection

  //
  // The Current User (if any)
  //
  private static String getCurrentUser()
  {
    final String user = Util.getCurrentUser();

    return user;

  }//getCurrentUser

  //
  // The local ClusterNodeId
  //
  private static int getClusterNodeId()
  {
    return MessagingSystem.getNodeId();
  }//getClusterNodeId

  //
  // Param check
  //
  private static void lockParamCheck(LockType type, String name)
    throws LockAccessException
  {
      final String SIGNATURE = "acquireLock(LockType, String)";
      TRACE.entering(SIGNATURE, new Object[]{type, name});
    //Check type existing
    if (type == null)
    {
      final String error = "The LockType must be specified.";
      TRACE.errorT(SIGNATURE, error);
      final LockAccessException mex = new LockAccessException(error);
      throw mex;
    }//if type null

    //Check name existing
    if ((name == null) || (name.length() == 0))
    {
      final String error = "The lockName must be specified.";
      TRACE.errorT(SIGNATURE, error);
      final LockAccessException mex = new LockAccessException(error);
      throw mex;
    }//if name null

    TRACE.exiting(SIGNATURE);
  }//lockParamCheck

  //
  // Public methods
  //

  ///////////////////////////////////////////////////////////////////////////
  //  Trys to acquire the lock of a specific type for a given name.
  //  If there is already a lock for that type and name, the operation fails.
  //  The caller gets a boolean value back thats indicates success or failure.
  //  Only serious exceptional conditions cause Exceptions to be thrown.
  //
  //  An existing lock is detected by a duplicate key on inserting the
  //  new lock entry.
  ///////////////////////////////////////////////////////////////////////////
  public static boolean acquireLock(LockType type, String name)
    throws LockAccessException
  {
    final String SIGNATURE = "acquireLock(LockType, String)";
    TRACE.entering(SIGNATURE, new Object[]{type, name});

    // Validation runs before any connection is opened, so bad input never reaches the database.
    lockParamCheck(type, name);

    boolean rc = false;
    final String user = getCurrentUser();
    // The lock time comes from this node's clock when the call is made, not from the database.
    final Timestamp ts = new Timestamp(new Date().getTime());
    final int nodeId = getClusterNodeId();

    final String sql = insertSQL;
    Connection connection = null;
    PreparedStatement stmt = null;
    try
    {
      //Obtain related resources and open statement
      connection = getDBConnection();
      stmt = connection.prepareStatement(sql);

      //Set SQL parameters
      stmt.setString(1, type.toDBConstant());
      stmt.setString(2, name);
      stmt.setString(3, user);
      stmt.setTimestamp(4, ts);
      stmt.setInt(5, nodeId);


      //Execute SQL
      if (TRACE.beLogged(100))
      {
        TRACE.debugT(SIGNATURE, "sql: {0}", new Object[]{ sql });
        TRACE.debugT(SIGNATURE, "params: {0}; {1}; {2}; {3}; {4}",
                     new Object[]{type, name, user, ts, new Integer(nodeId)});
      }
      // The insert is the lock test itself, with no prior lookup. Two callers can't both succeed
      // for one type and name because the table rejects the second row with a duplicate key.
      stmt.executeUpdate();
      rc = true;
      TRACE.debugT(SIGNATURE, "Successfully acquired lock.");
    }//try
    catch (final Exception e)
    {
      boolean wasDuplicate = false;
      //A duplicate key means the lock is already held.
      if ((e instanceof SQLException) && (e instanceof DuplicateKeyException))
        wasDuplicate = true;

      // Only DuplicateKeyException becomes a false return. Any other failure, including a
      // connection error, is wrapped in LockAccessException.
      if (!wasDuplicate) //An unexpected Exception is re-thrown.
      {
        TRACE.catching(SIGNATURE, e);
        final String error = "Could not acquire lock for type: " + type +
          " and name: " + name + ". Reason: " + e;
        TRACE.errorT(SIGNATURE, error);
        final LockAccessException mex = new LockAccessException(error, e);
        throw mex;
      }
      else
        TRACE.debugT(SIGNATURE, "The requested lock was already acquired.");
    }//catch
    finally
    {
      //Close related resource if opened
      finalizeDB(connection, stmt);
    }//finally

    // rc is false here only when the duplicate-key path was taken.
    TRACE.exiting(SIGNATURE, rc? Boolean.TRUE : Boolean.FALSE);
    return rc;
  }//acquireLock

  ///////////////////////////////////////////////////////////////////////////
  //  Trys to release the lock of a specific type for a given name.
  //  true or false is returned.
  //  - true -> the lock was found and released for the given type and name.
  //  - false -> no lock was found for the given type and name.
  //  Only serious exceptional conditions cause Exceptions to be thrown.
  ///////////////////////////////////////////////////////////////////////////
  public static boolean releaseLock(LockType type, String name)
    throws LockAccessException
  {
    final String SIGNATURE = "releaseLock(LockType, String)";
    TRACE.entering(SIGNATURE, new Object[]{type, name});

    lockParamCheck(type, name);

    boolean rc = false;
    final String sql = deleteSQL;
    Connection connection = null;
    PreparedStatement stmt = null;

    try
    {
      connection = getDBConnection();
      stmt = connection.prepareStatement(sql);
      stmt.setString(1, type.toDBConstant());
      stmt.setString(2, name);

      if (TRACE.beLogged(100))
      {
        TRACE.debugT(SIGNATURE, "sql: {0}", new Object[]{ sql });
        TRACE.debugT(SIGNATURE, "params: {0}; {1}",
                     new Object[]{ type, name });
      }
      final int count = stmt.executeUpdate();
      // A count of 0 means no row matched. Any positive count is reported as true without telling
      // how many rows went.
      rc = (count > 0) ? true : false;
    }//try
    catch (final Exception e)
    {
      TRACE.catching(SIGNATURE, e);
      final String error = "Failed to release lock for type: " + type +
        " and name: " + name + ". Reason: " + e;
      TRACE.errorT(SIGNATURE, error);
      final LockAccessException mex = new LockAccessException(error, e);
      throw mex;
    }
    finally
    {
      finalizeDB(connection, stmt);
    }

    TRACE.exiting(SIGNATURE, new Boolean(rc));
    return rc;
  }//releaseLock

  ///////////////////////////////////////////////////////////////////////////
  //  Returns the informations of all stick out Locks for a given locktype
  //  if specified or all Locks at all, if not.
  //  Only serious exceptional conditions cause Exceptions to be thrown.
  ///////////////////////////////////////////////////////////////////////////
  public static LockInfo[] getLockInfo(LockType type)
    throws LockAccessException
  {
    final String SIGNATURE = "getLockInfo(LockType)";
    TRACE.entering(SIGNATURE, new Object[]{type});

    //List to hold the informations retrieved
    final List lockList = new LinkedList();

    String sql = selectSQL;
    // The parameter below is bound only under the same condition. Both checks must stay paired or
    // the statement gets an unbound or extra parameter.
    if (type != null)
      sql += " WHERE LOCK_TYPE = ?";
    Connection connection = null;
    PreparedStatement stmt = null;
    try
    {
      //Obtain related resources and open statement
      connection = getDBConnection();
      stmt = connection.prepareStatement(sql);

      //Set SQL parameters
      if (type != null)
        stmt.setString(1, type.toDBConstant());

      if (TRACE.beLogged(100))
      {
        TRACE.debugT(SIGNATURE, "sql: {0}", new Object[]{ sql });
        if (type != null)
          TRACE.debugT(SIGNATURE, "params: {0}",
                       new Object[]{ type });
      }

      final ResultSet rs = stmt.executeQuery();
      while (rs.next())
      {
        //Read and map values
        final LockType t = LockType.valueOf(rs.getString("LOCK_TYPE"));
        final String n   = rs.getString("LOCK_NAME");
        final String u   = rs.getString("LOCK_USER");
        // A row with a null TIME_STAMP throws here. That exception is caught below, so the whole
        // call fails with LockAccessException rather than skipping the row.
        final Date ts    = new Date(rs.getTimestamp("TIME_STAMP").getTime());
        final int nodeId = rs.getInt("NODE_ID");

        //Instantiate LockInfo instance and store it to the result list
        final LockInfo li = new LockInfoImpl(t, n, u, ts, nodeId);
        lockList.add(li);
      }//while
    }//try
    catch (final Exception e)
    {
      TRACE.catching(SIGNATURE, e);
      final String error = "Failed to get lock infos" +
        ((type != null) ? " for type " + type : "") +
        ". Reason: " + e.toString();
      TRACE.errorT(SIGNATURE, error);
      final LockAccessException mex = new LockAccessException(error, e);
      throw mex;
    }
    finally
    {
      finalizeDB(connection, stmt);
    }

    //Copy the result to the output array
    final LockInfo[] lockInfos = new LockInfo[lockList.size()];
    // With no rows the array stays at length zero, so callers never get null.
    if (lockList.size() > 0)
      lockList.toArray(lockInfos);

    TRACE.exiting(SIGNATURE, lockInfos);
    return lockInfos;
  }//getLockInfo

  ///////////////////////////////////////////////////////////////////////////
  //  Release stick out locks set by this node.
  //
  //  The number of removed locks is returned to the caller.
  ///////////////////////////////////////////////////////////////////////////
  public static int releaseLocalLocks() throws LockAccessException
  {
    final String SIGNATURE = "releaseLocalLocks()";
    TRACE.entering(SIGNATURE);

    //Initialize return value
    int rc = 0;

    //Obtain the local node id
    final int nodeId = getClusterNodeId();

    //Obtain database connection
    Connection connection = null;
    PreparedStatement stmt = null;
    try
    {
      connection = getDBConnection();

      //Delete stick out locks for given nodeId
      stmt = connection.prepareStatement(deleteLocalSQL);
      stmt.setInt(1, nodeId);

      if (TRACE.beLogged(100))
      {
        TRACE.debugT(SIGNATURE, "sql: {0}", new Object[]{ deleteLocalSQL });
        TRACE.debugT(SIGNATURE, "params: {0}",
                     new Object[]{new Integer(nodeId)});
      }
      // The return value is the number of rows deleted; 0 when this node held nothing.
      rc = stmt.executeUpdate();
    }//try
    catch (final Exception e)
    {
      TRACE.catching(SIGNATURE, e);
      final String error = "Could not release lock for local node " + nodeId +
        ". Reason: " + e;
      TRACE.errorT(SIGNATURE, error);
      final LockAccessException mex = new LockAccessException(error, e);
      throw mex;
    }
    finally
    {
      finalizeDB(connection, stmt);
    }

    TRACE.exiting(SIGNATURE, new Integer(rc));
    return rc;
  }//releaseLocalLocks

  ///////////////////////////////////////////////////////////////////////////
  //  Checks, if the messaging system is locked for a certain type
  //  and lock name. Returns whether the lock was found.
  ///////////////////////////////////////////////////////////////////////////
  public static boolean isLocked(LockType type, String name)
    throws LockAccessException
  {
    final String SIGNATURE = "isLocked(LockType, String)";
    TRACE.entering(SIGNATURE, new Object[]{type, name});

    lockParamCheck(type, name);

    boolean rc = false;
    final String sql = checkSQL;
    Connection connection = null;
    PreparedStatement stmt = null;
    ResultSet rs = null;

    try
    {
      connection = getDBConnection();
      stmt = connection.prepareStatement(sql);
      stmt.setString(1, type.toDBConstant());
      stmt.setString(2, name);

      if (TRACE.beLogged(100))
      {
        TRACE.debugT(SIGNATURE, "sql: {0}", new Object[]{ sql });
        TRACE.debugT(SIGNATURE, "params: {0}; {1}",
                     new Object[]{ type, name });
      }
      rs = stmt.executeQuery();
      if (rs.next())
        rc = true;
    }//try
    catch (final Exception e)
    {
      TRACE.catching(SIGNATURE, e);
      final String error = "Failed to check for lock type: " + type +
        " and name: " + name + ". Reason: " + e;
      TRACE.errorT(SIGNATURE, error);
      final LockAccessException mex = new LockAccessException(error, e);
      throw mex;
    }
    finally
    {
      // This overload also closes the result set, since isLocked keeps one open until here.
      finalizeDB(connection, stmt, rs);
    }

    TRACE.exiting(SIGNATURE, new Boolean(rc));
    return rc;
  }//isLocked

  //
  // Private methods
  //

  ///////////////////////////////////////////////////////////////////////////
  //  Finalize database resources: result set, statement, connection
  //  Never throws exceptions, but does proper trace
  ///////////////////////////////////////////////////////////////////////////
  private static void finalizeDB(Connection connection, Statement statement,
                                 ResultSet resultSet)
  {
    // Called from finally blocks. Exceptions are only traced, so a close failure never replaces
    // the caller's return value or its LockAccessException.
    final String SIGNATURE = "finalizeDB(Connection, Statement, ResultSet)";
    TRACE.entering(SIGNATURE, new Object[]{connection,statement,resultSet});

    //Check ResultSet's existence
    try
    {
      if (resultSet != null)
        resultSet.close();
      finalizeDB(connection, statement);
    }
    catch (final Exception e)
    {
      TRACE.catching(SIGNATURE, e);
    }
  }//finalizeDB

  // The same with no resultSet
  private static void finalizeDB(Connection connection, Statement statement)
  {
    final String SIGNATURE = "finalizeDB(Connection, Statement)";
    TRACE.entering(SIGNATURE, new Object[]{connection, statement});

    // The statement is closed before the connection it belongs to.
    try
    {
      //Check Statement's existence
      if (statement != null)
        statement.close();

      //Check Connection's existence
      if (connection != null)
        connection.close();
    }
    catch (final Exception e)
    {
      TRACE.catching(SIGNATURE, e);
    }
  }//finalizeDB

}//class LockController
