/*
 * Reads, writes and deletes rows of the XI_AF_CACHE_UPDT table through one JDBC connection and one
 * current prepared statement. A caller first picks the statement with a setPreparedStatement
 * method, then runs the matching execute method. Writes go through addToWriteBatch, which flushes
 * automatically every BATCH_MAX_SIZE rows, and a final executeBatchWrite sends the rest. Every row
 * written carries this instance's ref_id and the current fullRefresh flag, and reset starts a new
 * reference id. The constructor opens a transactional connection, while createConnection replaces
 * it with a non-transactional one.
 */
package com.sap.aii.af.service.cpa.impl.db;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.impl.exception.CPADBException;
import com.sap.aii.af.service.cpa.impl.startup.StartupManager;
import com.sap.aii.utilxi.misc.api.GUIDFactory;

import java.io.ByteArrayInputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Iterator;
import java.util.Set;

/**
 * 
 * Facilitates retrieval, storage & deletion of data to database.
 * 
 */
public class CacheDBAccess {

  private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/db/CacheDBAccess.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);

  private Connection connection = null;

  /**
   * This is the statement the next execute call runs; each set method replaces the reference, and
   * executeBatchWrite and executeDelete close it.
   */
  private PreparedStatement prpStat = null;
  
  /**
   * Written into REF_ID of every row; it is a new GUID in hex for each instance and after each
   * reset, and the delete with reference ids matches on these values.
   */
  private String ref_id = GUIDFactory.getInstance().createGUID().toHexString();
  /**
   * Written into the FULLREFRESH column of each row; it starts at 0, the value of DELTAREFRESH.
   */
  private int fullRefresh = 0;

  /**
   * Position of the next row in the current batch, starting at 1. Only the automatic flush in
   * addToWriteBatch resets it, so reset and a direct executeBatchWrite leave it unchanged.
   */
  private transient int counter = 1;
  
  public static final int FULLREFRESH = 1;
  public static final int DELTAREFRESH = 0;
  
  /**
   * Public and static, so all instances share it and every constructor rewrites it from the
   * startup property batchMaxSize.
   */
  public static int BATCH_MAX_SIZE = 1000;
  
  
  public CacheDBAccess() throws CPADBException {
    final String SIGNATURE = "CacheDBAccess()";
    TRACE.entering(SIGNATURE, new Object[0]);
    // getConnection
    try {
      // Asks for a transactional connection, because the execute methods commit or roll back
      // explicitly; if this fails, the batch size property is not read.
      connection = ConnectionManager.getInstance().getConnection(true); 
      
      BATCH_MAX_SIZE = Integer.parseInt(StartupManager.getProperty( "batchMaxSize", Integer.toString(BATCH_MAX_SIZE)));
      // Only negative values are rejected; 0 is kept and makes addToWriteBatch flush after every
      // row, because counter 1 is never below 0.
      if (BATCH_MAX_SIZE < 0) {
        TRACE.warningT(SIGNATURE, "Property batchMaxSize contains incorrect value {0}. The default value 1000 will be used.", new Object[]{StartupManager.getProperty( "batchMaxSize", "1000")});
        BATCH_MAX_SIZE = 1000; 
      }
    } catch (CPADBException e) {
      TRACE.errorT(SIGNATURE, e.toString());
      throw e;
    } catch(NumberFormatException nfe){
      // A non-numeric property leaves BATCH_MAX_SIZE at its previous value, which may come from an
      // earlier instance.
      TRACE.warningT(SIGNATURE, "Property batchMaxSize contains incorrect value {0}. The default value {1} will be used.", new Object[]{StartupManager.getProperty( "batchMaxSize", "1000"), Integer.valueOf(BATCH_MAX_SIZE)});
    }
    TRACE.exiting(SIGNATURE);
  }

  public void setPreparedStatementForWrite() throws CPADBException {
    final String SIGNATURE = "getPreparedStatementForWrite()";
    TRACE.entering(SIGNATURE, new Object[0]);
    String sqlStmt = "INSERT INTO XI_AF_CACHE_UPDT (UPDT_TIME, REF_ID, NODE_ID, OBJ_ID, OBJ_TYPE, EVENT, SEQ_NUM, OBJ_BYTE, FULLREFRESH) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)";
    try {
      prpStat = connection.prepareStatement(sqlStmt);
    } catch (Exception e) {
      TRACE.errorT(SIGNATURE, e.toString());
      throw new CPADBException(e.toString(), e);
    }
    TRACE.exiting(SIGNATURE);
  }

  public void setPreparedStatementForRead(int node_id) throws CPADBException {
    final String SIGNATURE = "setPreparedStatementForRead()";
    TRACE.entering(SIGNATURE, new Object[] { Integer.valueOf(node_id)});
    // Rows come back ordered by SEQ_NUM, so a reader sees the node's events in sequence order.
    String sqlStmt = "SELECT * FROM XI_AF_CACHE_UPDT WHERE NODE_ID =" + node_id + " order by SEQ_NUM";
    try {
      prpStat = connection.prepareStatement(sqlStmt);
    } catch (Exception e) {
      TRACE.errorT(SIGNATURE, e.toString());
      throw new CPADBException(e.toString(), e);
    }
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Prepares the deletion of the entries of the given node, restricted to the given reference ids if any.
   */
  public void setPreparedStatementForDelete(int node_id, Set<String> refIds)
      throws CPADBException {
    final String SIGNATURE = "setPreparedStatementForDelete(int, Set<String>)";
    TRACE.entering(SIGNATURE, new Object[] { Integer.valueOf(node_id)});
    StringBuffer sqlStmt = new StringBuffer();
    sqlStmt.append("DELETE FROM XI_AF_CACHE_UPDT WHERE NODE_ID =" + node_id);
    // An empty set adds no filter, so every row of the node is deleted; refIds must not be null.
    // Example: three ids give "... AND REF_ID IN (?, ?, ?)".
    if (!refIds.isEmpty()) {
      sqlStmt.append(" AND REF_ID IN (");
      for (Iterator<String> iterator = refIds.iterator(); iterator.hasNext();) {
        iterator.next();
        sqlStmt.append("?"); 
        if (iterator.hasNext()) {
          sqlStmt.append(", "); 
        }
      }
      sqlStmt.append(")"); 
    }
    
    try {
      prpStat = connection.prepareStatement(sqlStmt.toString());
      int index = 1;
      // Binds from index 1 in iteration order; the order does not matter for IN, only that the
      // count matches the placeholders built above.
      for (String refId : refIds) {
        prpStat.setString(index++, refId);
      }
    } catch (Exception e) {
      TRACE.errorT(SIGNATURE, e.toString());
      throw new CPADBException(e.toString(), e);
    }
    TRACE.exiting(SIGNATURE);
  }
  
  public void setPreparedStatementForDeleteAllEntries() throws CPADBException {
    final String SIGNATURE = "setPreparedStatementForDeleteAllEntries()";
    TRACE.entering(SIGNATURE, new Object[0]);
    // Has no NODE_ID filter, so rows of every node are removed.
    String sqlStmt = "DELETE FROM XI_AF_CACHE_UPDT";
    try {
      prpStat = connection.prepareStatement(sqlStmt);
    } catch (Exception e) {
      TRACE.errorT(SIGNATURE, e.toString());
      throw new CPADBException(e.toString(), e);
    }
    TRACE.exiting(SIGNATURE);
  }

  public void setPreparedStatementForDeleteAllEntries(int node_id) throws CPADBException {
    final String SIGNATURE = "setPreparedStatementForDelete(int)";
    TRACE.entering(SIGNATURE, new Object[] { Integer.valueOf(node_id)});
    String sqlStmt = "DELETE FROM XI_AF_CACHE_UPDT WHERE NODE_ID = " + node_id;
    try {
      prpStat = connection.prepareStatement(sqlStmt.toString());
    } catch (Exception e) {
      TRACE.errorT(SIGNATURE, e.toString());
      throw new CPADBException(e.toString(), e);
    }
    TRACE.exiting(SIGNATURE);
  }

  public void setPreparedStatementForDelete() throws CPADBException {
    final String SIGNATURE = "setPreparedStatementForDelete()";
    TRACE.entering(SIGNATURE, new Object[0]);
    String sqlStmt = "DELETE FROM XI_AF_CACHE_UPDT";
    try {
      prpStat = connection.prepareStatement(sqlStmt);
    } catch (Exception e) {
      TRACE.errorT(SIGNATURE, e.toString());
      throw new CPADBException(e.toString(), e);
    }
    TRACE.exiting(SIGNATURE);
  }

  public void addToWriteBatch(int node_id, String objId, String objType, int event, byte[] bytes, long seq)
      throws CPADBException {
    final String SIGNATURE = "addToWriteBatch(int node_id, String objId, String objType, int event, byte[] bytes, long seq)";
    TRACE.entering(SIGNATURE, new Object[] { Integer.valueOf(node_id),
        objId, objType, Integer.valueOf(event), "bytes", Long.valueOf(seq) });
    if (prpStat != null) {
      try {
        // Parameter indexes follow the column list of the write statement; the timestamp is taken
        // when the row is added, not when the batch is flushed.
        prpStat.setTimestamp(1, new Timestamp(System.currentTimeMillis()));
        prpStat.setString(2, ref_id);
        prpStat.setInt(3, node_id);
        prpStat.setString(4, objId);
        prpStat.setString(5, objType);
        prpStat.setInt(6, event);
        prpStat.setLong(7, seq);
        // bytes must not be null; its full length becomes OBJ_BYTE.
        prpStat.setBinaryStream(8, new ByteArrayInputStream(bytes),
            bytes.length);
        prpStat.setInt(9, fullRefresh);
        prpStat.addBatch();
        // Example with BATCH_MAX_SIZE 1000: rows 1 to 999 raise counter to 1000, so the 1000th row
        // fails this test and all 1000 rows are sent and committed.
        if(counter < BATCH_MAX_SIZE) {
          counter++;
        } else {
          executeBatchWrite();
          counter = 1;
          // executeBatchWrite closed the statement, so a new one is prepared before the next row
          // is added.
          setPreparedStatementForWrite();
        }
      } catch (SQLException sqle) {
        TRACE.errorT(SIGNATURE, sqle.toString());
        throw new CPADBException(sqle.toString(), sqle);
      }
      TRACE.exiting(SIGNATURE);
    } else {
      String error = "Prepared Statement for Writing records to XI_CPA_CACHE_UPDT table is not set.";
      throw new CPADBException(error);
    }
  }

  public void executeBatchWrite() throws CPADBException {
    final String SIGNATURE = "executeBatchWrite()";
    TRACE.entering(SIGNATURE, new Object[0]);
    if (prpStat != null) {
      try {
        prpStat.executeBatch();
      } catch (SQLException e) {
        TRACE.errorT(SIGNATURE, e.toString());
        
        // The transaction is rolled back before the batch error is rethrown; if the rollback
        // itself fails, that failure is reported instead.
        try {
          connection.rollback();
        } catch (SQLException e1) {
          String error = "Rollback failed: " + e1.toString();
          throw new CPADBException(error, e1);
        }
        
        
        throw new CPADBException(e.toString(), e);
      } finally {
        // Runs on success and failure: it commits and closes the statement. prpStat stays
        // non-null, so a set method must run before the next execute.
        try {
          connection.commit();
          if (prpStat != null) {
            prpStat.close();
          }
        } catch (SQLException e) {
          TRACE.errorT(SIGNATURE, e.toString());
          throw new CPADBException(e.toString(), e);
        }
      }
      TRACE.exiting(SIGNATURE);
    } else {
      String error = "Prepared Statement for Writing records to XI_CPA_CACHE_UPDT table is not set.";
      throw new CPADBException(error);
    }
  }

  public ResultSet executeRead() throws CPADBException {
    final String SIGNATURE = "executeRead()";
    TRACE.entering(SIGNATURE);
    ResultSet rs = null;
    if (prpStat != null) {
      try {
        // The statement is left open so the result set stays readable; the caller owns the result
        // set, and executing or closing prpStat again ends it.
        rs = prpStat.executeQuery();
      } catch (SQLException e) {
        TRACE.errorT(SIGNATURE, e.toString());
        throw new CPADBException(e.toString(), e);
      }
      TRACE.exiting(SIGNATURE);
      return rs;
    } else {
      String error = "Prepared Statement for Reading records from XI_CPA_CACHE_UPDT table is not set.";
      throw new CPADBException(error);
    }
  }

  public void executeDelete() throws CPADBException {
    final String SIGNATURE = "executeDelete()";
    TRACE.entering(SIGNATURE, new Object[0]);
    if (prpStat != null) {
      try {
        // The count of deleted rows is not used; rollback, commit and close follow
        // executeBatchWrite.
        prpStat.executeUpdate();
      } catch (SQLException e) {
        TRACE.errorT(SIGNATURE, e.toString());
        
        try {
          connection.rollback();
        } catch (SQLException e1) {
          String error = "Rollback failed: " + e1.toString();
          throw new CPADBException(error, e1);
        }
        
        throw new CPADBException(e.toString(), e);
      } finally {
        try {
          connection.commit();
          if (prpStat != null) {
            prpStat.close();
          }
        } catch (SQLException e) {
          TRACE.errorT(SIGNATURE, e.toString());
          throw new CPADBException(e.toString(), e);
        }
      }
      TRACE.exiting(SIGNATURE);
    } else {
      String error = "Prepared Statement for Reading records from XI_CPA_CACHE_UPDT table is not set.";
      throw new CPADBException(error);
    }
  }

  public void reset() {
    // Afterwards each execute method throws until a set method runs again, and rows added later
    // carry the new reference id.
    prpStat = null;
    ref_id = GUIDFactory.getInstance().createGUID().toHexString();
  }

  public void closeConnection() throws CPADBException {
    final String SIGNATURE = "closeConnection()";
    TRACE.entering(SIGNATURE, new Object[0]);
    if (connection != null) {
      try {
        // The field keeps the closed connection, so createConnection must run before another
        // statement is prepared.
        connection.close();
      } catch (SQLException e) {
        TRACE.errorT(SIGNATURE, e.toString());
        throw new CPADBException(e.toString(),e);
      }
    }
    TRACE.exiting(SIGNATURE);
  }

  public void createConnection() throws CPADBException {
    final String SIGNATURE = "createConnection()";
    TRACE.entering(SIGNATURE, new Object[0]);
    try {
      // Unlike the constructor, this asks for a connection without transaction support and
      // replaces the previous one without closing it.
      connection = ConnectionManager.getInstance().getConnection(false);
    } catch (CPADBException e) {
      TRACE.errorT(SIGNATURE, e.toString());
      throw e;
    }
    TRACE.exiting(SIGNATURE);
  }
  
  /**
   * This method sets the fullRefresh field variable
   * @param val
   *           the value to set to fullRefresh
   */
  
  public void setFullRefresh(int val) {
    final String SIGNATURE = "setFullRefresh()";
    TRACE.entering(SIGNATURE, new Object[] {Integer.valueOf(val)});
    // Applies to rows added afterwards, since addToWriteBatch reads the field for each row; the
    // value is not checked against FULLREFRESH or DELTAREFRESH.
    fullRefresh = val;
    TRACE.exiting(SIGNATURE);
  }
  
  
}
