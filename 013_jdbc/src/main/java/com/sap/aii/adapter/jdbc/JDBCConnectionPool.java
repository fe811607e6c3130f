package com.sap.aii.adapter.jdbc;

import com.sap.aii.adapter.jdbc.configuration.XI2JDBCConfiguration;
import com.sap.aii.af.lib.trace.MessageTrace;
import com.sap.aii.af.lib.util.concurrent.AbstractResourcePool;
import com.sap.aii.af.lib.util.concurrent.ResourcePoolException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * A pool of database connections for one JDBC configuration.
 * <p>
 * New connections are opened either through the configured JDBC driver and
 * connection URL or, if no URL is set, through a DataSource looked up in JNDI.
 * Pooled connections are checked with a driver-specific probe query.
 */
public class JDBCConnectionPool extends AbstractResourcePool {
  public static final String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_jdbc_service/psrv/api/com/sap/aii/adapter/jdbc/JDBCConnectionPool.java#1 $";
  private static final MessageTrace TRACE =
    new MessageTrace(VERSION_ID);

  /*
   * Related JDBC configuration
   */
  private XI2JDBCConfiguration cfg_;

  /**
   * Constructor
   * @param cfg the related JDBC configuration
   */
  public JDBCConnectionPool(XI2JDBCConfiguration cfg) {
    // The pool size is fixed from the configured maximum connection count when the pool is built.
    super(cfg.getDBMaxConnectionLimit());
    cfg_ = cfg;
  }

  /**
   * Creates a new database connection.
   */
  protected Object createNewResource() throws Exception {
    // The trace signature does not match this method's name, so traces for connection creation
    // appear under "connectDB".
    final String SIGNATURE = "connectDB(AuditMessageKey, String, Connection)";
    TRACE.entering(SIGNATURE);
    DataSource dataSource = null;
    Connection conn = null;
    TRACE.infoT(SIGNATURE, Categories.JDBC, "Create new database connection for " + cfg_.getMaskedJdbcConnectionUrl()
      + " (autocommit " + cfg_.getDbAutoCommit() + ", transaction level " + cfg_.getDbIsolationLevel() + ")");
    // When a connection URL is set, the JDBC driver is used directly. When it is null, the driver
    // setting is used as a JNDI name for a DataSource.
    if (cfg_.getJdbcConnectionUrl() != null) {
      conn = com.sap.aii.adapter.jdbc.sql.DriverManager.getConnection(
          cfg_.getJdbcDriver(),
          cfg_.getJdbcConnectionUrl(),
          cfg_.getDbUser(),
          cfg_.getDbPassword(),
          cfg_.getJdbcDriverTraceLevel(),
          cfg_.getDriverProperties());
    } else {
      //Lookup a DataSource
      final Context ctx = new InitialContext();
      dataSource = (DataSource) ctx.lookup(cfg_.getJdbcDriver());
      conn = dataSource.getConnection();
    }
      // Autocommit is only ever switched off here, never forced on. The isolation level is applied
      // only when autocommit is off.
      if (!cfg_.getDbAutoCommit()) {
          conn.setAutoCommit(false);
          // -1 means no isolation level is configured
          if (cfg_.getDbIsolationLevel() != -1) {
              conn.setTransactionIsolation(cfg_.getDbIsolationLevel());
          }
      }
    TRACE.exiting(SIGNATURE, conn);
    return conn;
  }

  /**
   * Checks the integrity of a database connection.
   */
  protected boolean checkResourceIntegrity(Object resource) {
    final String SIGNATURE = "checkResourceIntegrity(resource)";
    TRACE.entering(SIGNATURE, new Object[] {resource} );
    java.sql.Connection conn = (java.sql.Connection) resource;
    ResultSet rs = null;
    try {
      // use JDBC-driver specific code to check whether the DB is reachable
      if (cfg_.getJdbcDriver().endsWith(".OracleDriver")) {
        Statement stmt = conn.createStatement();
        rs = stmt.executeQuery("select 1 from dual");
        stmt.close();
      } else if (cfg_.getJdbcDriver().endsWith(".SQLServerDriver")||
          cfg_.getJdbcDriver().endsWith(".SybDriver")) {
        Statement stmt = conn.createStatement();
        rs = stmt.executeQuery("select 1");
        stmt.close();
      } else if (cfg_.getJdbcDriver().endsWith(".DB2Driver")) {
        Statement stmt = conn.createStatement();
        rs = stmt.executeQuery("select 1 from sysibm.sysdummy1");
        stmt.close();
      } else if (cfg_.getJdbcDriver().indexOf("informix") != -1) {
        Statement stmt = conn.createStatement();
        rs = stmt.executeQuery("select count(*) from systables");
        stmt.close();
      } else if (cfg_.getJdbcDriver().indexOf(".sap.") != -1 && !cfg_.getJdbcDriver().endsWith("DriverSapDB")) {
        Statement stmt = conn.createStatement();
        rs = stmt.executeQuery("select 1 from DUMMY");
        stmt.close();
      } else if (cfg_.getJdbcDriver().endsWith(".TeraDriver")) {
        Statement stmt = conn.createStatement();
        rs = stmt.executeQuery("select 1");
        stmt.close();
      } else {
        // as the default, try to execute a simple meta-data method
        rs = conn.getMetaData().getTables(null, null, "%", new String[] {"SYSTEM TABLE"});
      }
      // Reaching this point means the probe did not throw. The rows it returned are never read.
      return true;
    } catch (Exception e) {
      if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) {
    	TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0097", e);
      }
      return false;
    } catch (LinkageError e) {
      if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) {
    	TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0098", e);
      }
      return false;
    } finally {
      // The result set is always closed, even when the probe throws, so no cursor stays open on a
      // pooled connection.
      closeResultSet(rs);
      rs = null;
      TRACE.exiting(SIGNATURE);
    }
  }

  /**
   * Closes a database connection before being discarded.
   */
  protected void recycleResource(Object resource) {
    final String SIGNATURE = "recycleResource(Object)";
    TRACE.entering(SIGNATURE, new Object[] {resource} );
    java.sql.Connection conn = (java.sql.Connection) resource;
    try {
      // Close failures are ignored because the connection is being thrown away anyway.
      conn.close();
    } catch (Exception e) {
      if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) {
    	TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0099", e);
      }
      // ignore error
    }
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Called before the resource is put back into the pool. If the
   * adapter is configured to disconnect after each message, the
   * connection is closed and an exception tells the pool to drop it.
   *
   * @param resource - the resource
   * @throws Exception in case of error
   */
  protected void resetResourceState(Object resource) throws Exception {
    final String SIGNATURE = "resetResourceState(Object)";
    TRACE.entering(SIGNATURE, new Object[] {resource} );
    java.sql.Connection conn = (java.sql.Connection) resource;
    // When disconnect-after-message is set, every connection is closed on return. The thrown
    // exception makes the pool drop it, so the next message opens a new connection.
    if (cfg_.getDbDisconnect()) {
      conn.close();
      throw new ResourcePoolException(
          "JDBC Adapter is configured to disconnect after each message processing. This is not an error",
          2);
    }
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Auxiliary method to close JDBC ResultSet.
   */
  private void closeResultSet(ResultSet rs) {
    final String SIGNATURE = "closeResultSet(ResultSet rs)";
    TRACE.entering(SIGNATURE, new Object[] {rs} );
      try {
          if (rs != null) {
              rs.close();
          }
      } catch (SQLException e) {
          if (TRACE.beLogged(MessageTrace.SEVERITY_DEBUG)) {
              TRACE.catching(SIGNATURE, "SOA.apt_jdbc.0100", e);
          }
          // ignore
      }
    TRACE.exiting(SIGNATURE);
      
  }

}
