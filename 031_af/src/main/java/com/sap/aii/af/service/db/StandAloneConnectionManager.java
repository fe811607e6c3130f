/*
 * Serves connections by opening them directly through DriverManager instead of a DataSource, using
 * the host, database name and credentials stored in ConnectionManager.connectData. Each thread
 * gets one connection on its first getDBConnection call. That connection is stored in a
 * ThreadLocal and returned again on every later call from the same thread, and getNoTXDBConnection
 * hands out the same one. The connection is wrapped in ConnectionDecorator, whose close() does
 * nothing, so callers that close it do not end the reuse. The classic Connection methods forward
 * to the driver's connection, while the remaining newer ones throw UnsupportedOperationException.
 */
package com.sap.aii.af.service.db;

import com.sap.tc.logging.Location;

import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.NClob;
import java.sql.PreparedStatement;
import java.sql.SQLClientInfoException;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Savepoint;
import java.sql.Statement;
import java.sql.Struct;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

public class StandAloneConnectionManager extends ConnectionManager {
  private static final Location TRACE = Location.getLocation(StandAloneConnectionManager.class);
  /**
   * Each thread sees only its own entry. It stays empty until the thread's first successful
   * getDBConnection, and nothing here clears it, so a thread keeps the same connection from then
   * on.
   */
  private ThreadLocal<Connection> localThreadConn_ = new ThreadLocal<Connection>();

  public Connection getDBConnection() throws SQLException {
    // Keeps the parent's trace signature text, so both variants are traced under the same name.
    final String SIGNATURE = "getConnection()";

    TRACE.entering(SIGNATURE);

    java.sql.Connection conn = null;

    // try to get a valid connection from thread local
    conn = getThreadLocalConnection();
    // Only a thread without a stored connection opens a new one; otherwise the stored wrapper is
    // returned as is.
    if (conn == null) {
      try {
        // Loading the driver class lets it register itself with DriverManager. If the class is
        // missing, the ClassNotFoundException is only traced and a SQLException with a fixed text
        // is thrown, leaving the thread without a connection.
        Class.forName("com.sap.dbtech.jdbc.DriverSapDB");
      } catch (ClassNotFoundException e) {
        TRACE.catching(e);
        throw new SQLException("Cant load SAP DB Driver");
      }

      conn = DriverManager.getConnection(
          "jdbc:sapdb://" + connectData.getHost() + "/" + connectData.getDbName(),
          connectData.getUsername(),
          connectData.getPassword()
          );

      // decorating, so that close() calls by callers don't close the reused connection
      conn = new ConnectionDecorator(conn);

      // store this connection for next 'getDBConnection' calls in the SAME THREAD
      this.localThreadConn_.set(conn);

      // The exit is traced only on this path; a reused connection returns without it.
      TRACE.exiting(SIGNATURE);

    }
    return conn;
  }

  public Connection getNoTXDBConnection() throws SQLException {
    // There is no separate non-transactional source here: this returns the same per-thread
    // connection, so commits and rollbacks by either kind of caller act on the same transaction.
    return getDBConnection();
  }

  /**
   * Returns the current thread's stored wrapper, or null if it has none yet; it never opens a
   * connection.
   */
  public Connection getThreadLocalConnection() {
    return this.localThreadConn_.get();
  }

  /**
   * Non-static inner class, so each wrapper also holds a reference to its
   * StandAloneConnectionManager.
   */
  class ConnectionDecorator implements Connection {

    /**
     * The driver connection that each forwarding method below uses.
     */
    private Connection conn_;

    public ConnectionDecorator(Connection conn) {
      this.conn_ = conn;
    }

    public void clearWarnings() throws SQLException {
      this.conn_.clearWarnings();
    }

    // these connections are reused by later calls in the same thread: do NOT close them!
    public void close() throws SQLException {
      // nothing to do
    }

    /**
     * Commit and rollback act on the shared connection, so they take in the work of every caller
     * in this thread that used it.
     */
    public void commit() throws SQLException {
      this.conn_.commit();
    }

    public Statement createStatement() throws SQLException {
      return this.conn_.createStatement();
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException {
      return this.conn_.createStatement(resultSetType, resultSetConcurrency);
    }

    public Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
      return this.conn_.createStatement(resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    public boolean getAutoCommit() throws SQLException {
      return this.conn_.getAutoCommit();
    }

    public String getCatalog() throws SQLException {
      return this.conn_.getCatalog();
    }

    public int getHoldability() throws SQLException {
      return this.conn_.getHoldability();
    }

    public DatabaseMetaData getMetaData() throws SQLException {
      return this.conn_.getMetaData();
    }

    public int getTransactionIsolation() throws SQLException {
      return this.conn_.getTransactionIsolation();
    }

    public Map<String,Class<?>> getTypeMap() throws SQLException {
      return this.conn_.getTypeMap();
    }

    public SQLWarning getWarnings() throws SQLException {
      return this.conn_.getWarnings();
    }

    /**
     * Reports the driver connection's state, so close() on the wrapper does not change it.
     */
    public boolean isClosed() throws SQLException {
      return this.conn_.isClosed();
    }

    public boolean isReadOnly() throws SQLException {
      return this.conn_.isReadOnly();
    }

    public String nativeSQL(String sql) throws SQLException {
      return this.conn_.nativeSQL(sql);
    }

    public CallableStatement prepareCall(String sql) throws SQLException {
      return this.conn_.prepareCall(sql);
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
      return this.conn_.prepareCall(sql, resultSetType, resultSetConcurrency);
    }

    public CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException {
      return this.conn_.prepareCall(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    public PreparedStatement prepareStatement(String sql) throws SQLException {
      return this.conn_.prepareStatement(sql);
    }

    public PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException {
      return this.conn_.prepareStatement(sql, autoGeneratedKeys);
    }

    public PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException {
      return this.conn_.prepareStatement(sql, columnIndexes);
    }

    public PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException {
      return this.conn_.prepareStatement(sql, columnNames);
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException {
      return this.conn_.prepareStatement(sql, resultSetType, resultSetConcurrency);
    }

    public PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency, int resultSetHoldability)
        throws SQLException {
      return this.conn_.prepareStatement(sql, resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    public void releaseSavepoint(Savepoint savepoint) throws SQLException {
      this.conn_.releaseSavepoint(savepoint);
    }

    public void rollback() throws SQLException {
      this.conn_.rollback();
    }

    public void rollback(Savepoint savepoint) throws SQLException {
      this.conn_.rollback(savepoint);
    }

    /**
     * Settings made through setAutoCommit, setReadOnly, setCatalog, setTransactionIsolation and
     * similar methods persist on the shared connection and apply to later callers in the same
     * thread.
     */
    public void setAutoCommit(boolean autoCommit) throws SQLException {
      this.conn_.setAutoCommit(autoCommit);
    }

    public void setCatalog(String catalog) throws SQLException {
      this.conn_.setCatalog(catalog);
    }

    public void setHoldability(int holdability) throws SQLException {
      this.conn_.setHoldability(holdability);
    }

    public void setReadOnly(boolean readOnly) throws SQLException {
      this.conn_.setReadOnly(readOnly);
    }

    public Savepoint setSavepoint() throws SQLException {
      return this.conn_.setSavepoint();
    }

    public Savepoint setSavepoint(String name) throws SQLException {
      return this.conn_.setSavepoint(name);
    }

    public void setTransactionIsolation(int level) throws SQLException {
      this.conn_.setTransactionIsolation(level);
    }

    public void setTypeMap(Map<String,Class<?>> map) throws SQLException {
      this.conn_.setTypeMap(map);
    }

    /**
     * This method and the creation and client-info methods after it throw the unchecked
     * UnsupportedOperationException, which a catch block for SQLException does not catch.
     */
    public Array createArrayOf(String typeName, Object[] elements)
        throws SQLException {

      throw new UnsupportedOperationException(
          "Java SE 6 migration: method createArrayOf not yet implemented");
    }

    public Blob createBlob() throws SQLException {

      throw new UnsupportedOperationException(
          "Java SE 6 migration: method createBlob not yet implemented");
    }

    public Clob createClob() throws SQLException {

      throw new UnsupportedOperationException(
          "Java SE 6 migration: method createClob not yet implemented");
    }

    public NClob createNClob() throws SQLException {

      throw new UnsupportedOperationException(
          "Java SE 6 migration: method createNClob not yet implemented");
    }

    public SQLXML createSQLXML() throws SQLException {

      throw new UnsupportedOperationException(
          "Java SE 6 migration: method createSQLXML not yet implemented");
    }

    public Struct createStruct(String typeName, Object[] attributes)
        throws SQLException {

      throw new UnsupportedOperationException(
          "Java SE 6 migration: method createStruct not yet implemented");
    }

    public Properties getClientInfo() throws SQLException {

      throw new UnsupportedOperationException(
          "Java SE 6 migration: method getClientInfo not yet implemented");
    }

    public String getClientInfo(String name) throws SQLException {

      throw new UnsupportedOperationException(
          "Java SE 6 migration: method getClientInfo not yet implemented");
    }

    /**
     * isValid throws as well, so a validity check on these wrappers fails with an exception
     * instead of returning false.
     */
    public boolean isValid(int timeout) throws SQLException {

      throw new UnsupportedOperationException(
          "Java SE 6 migration: method isValid not yet implemented");
    }

    public void setClientInfo(Properties properties)
        throws SQLClientInfoException {

      throw new UnsupportedOperationException(
          "Java SE 6 migration: method setClientInfo not yet implemented");
    }

    public void setClientInfo(String name, String value)
        throws SQLClientInfoException {

      throw new UnsupportedOperationException(
          "Java SE 6 migration: method setClientInfo not yet implemented");
    }

    /**
     * isWrapperFor and unwrap throw too, so the standard JDBC way to reach the driver connection
     * is not available through the wrapper.
     */
    public boolean isWrapperFor(Class<?> iface) throws SQLException {

      throw new UnsupportedOperationException(
          "Java SE 6 migration: method isWrapperFor not yet implemented");
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {

      throw new UnsupportedOperationException(
          "Java SE 6 migration: method unwrap not yet implemented");
    }
    /**
     * The network timeout, abort and schema methods throw in the same way.
     */
    public int getNetworkTimeout() throws SQLException {
      throw new UnsupportedOperationException("Java SE 8 migration: method getNetworkTimeout() not yet implemented");
    }
    public void setNetworkTimeout(Executor executor, int milliseconds) throws SQLException {
      throw new UnsupportedOperationException("Java SE 8 migration: method setNetworkTimeout(Executor, int) not yet implemented");
    }
    public void abort(Executor executor) throws SQLException {
      throw new UnsupportedOperationException("Java SE 8 migration: method abort(Executor) not yet implemented");
    }
    public String getSchema() throws SQLException {
      throw new UnsupportedOperationException("Java SE 8 migration: method getSchema() not yet implemented");
    }
    public void setSchema(String schema) throws SQLException {
      throw new UnsupportedOperationException("Java SE 8 migration: method setSchema(String) not yet implemented");
    }
 }

}
