/*
 * Hands out JDBC connections from a single shared manager. getInstance creates that manager on its
 * first call: it picks StandAloneConnectionManager if setConnectData ran earlier, and otherwise
 * this class. This class obtains a DataSource and a companion non-transactional DataSource by
 * JNDI. initDataSource records the name and repeats the lookups on each call until they succeed
 * once. Both connection getters retry it with the last recorded name while it has not succeeded,
 * and return null if it still fails.
 */
package com.sap.aii.af.service.db;

import com.sap.aii.af.lib.trace.PublicCategories;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.lib.util.UtilException;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * Provides db connections
 *
 */
public class ConnectionManager {

  private final static String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/db/ConnectionManager.java#1 $";
  private final static Trace TRACE = new Trace(VERSION_ID);

  /**
   * Fixed at its first creation; nothing here replaces it.
   */
  private static ConnectionManager singleton = null;

  private DataSource dataSource;
  private DataSource notxDataSource;
  private boolean dataSourceInitialized = false;
  private String dataSourceName = null;

  /**
   * Non-null selects the standalone subclass in getInstance; that subclass reads it each time it
   * opens a new connection.
   */
  protected static ConnectData connectData = null;

  /**
   * @return ConnectionManager
   */
  static synchronized public ConnectionManager getInstance() {

    // The class is chosen only here, so calling setConnectData after the first getInstance call no
    // longer switches it.
    if (singleton == null) {
      if(connectData==null)
        singleton = new ConnectionManager();
      else
        singleton = new StandAloneConnectionManager();
    }
    return singleton;
  }

  protected ConnectionManager() {
  }

  /**
   * @return true if DataSource was successfully initialized
   */
  public boolean dataSourceInitialized(){
    return dataSourceInitialized;
  }

  /**
   * <p>Tries to retrieve an DataSource from the InitialContext with the specified JNDI dataSourceName.</p>
   * <p>Also tries to retrieve the corresponding no-TX datasource.</p>
   *
   * @param dataSourceName
   *
   * @throws UtilException
   */
  public void initDataSource(String dataSourceName) throws UtilException {

    final String SIGNATURE = "initDataSource(String)";
    TRACE.entering(SIGNATURE, new Object[]{dataSourceName});

    // Stored even when already initialized, so the name kept for retries is always the last one
    // passed.
    this.dataSourceName = dataSourceName;

    try {
      if (!dataSourceInitialized) {
        Context ctx = new InitialContext();
        dataSource = (DataSource) ctx.lookup(dataSourceName);

        int pos = dataSourceName.indexOf("/");  // notx name is built from the part starting at the first '/'
        // Example: "jdbc/XY" has its first '/' at index 4, giving "jdbc/notx/XY". A name without
        // '/' gives pos -1, so substring throws, and that ends as a UtilException below.
        String notxDataSourceName = "jdbc/notx"+dataSourceName.substring(pos);

        notxDataSource = (DataSource) ctx.lookup(notxDataSourceName);
        // Set only after both lookups succeed; if the notx lookup fails, the next call repeats
        // both lookups.
        dataSourceInitialized = true;
        TRACE.debugT(SIGNATURE, "DataSource successfully initialized.");
      }
    } catch (Exception e) {
      TRACE.catching(SIGNATURE, e);
      final String error = "Could not initialize DataSource, due to " + e.getMessage();
      throw new UtilException(error);
    }
    TRACE.exiting(SIGNATURE);
  }

  /**
   * @return a db-connection from the datasource.
   * @throws SQLException
   */
  @SuppressWarnings("static-method")
public Connection getDBConnection() throws SQLException {

    final String SIGNATURE = "getConnection()";

    TRACE.entering(SIGNATURE);

    java.sql.Connection connection = null;

    try {
      // Retries with the stored name; failures are traced and swallowed, so the caller sees a null
      // result instead of an exception.
      if (dataSourceInitialized == false) {
        initDataSource(dataSourceName);
      }
    } catch (Exception ex) {
      TRACE.catching(SIGNATURE, ex);
    }

    if (dataSourceInitialized) {
      TRACE.debugT(SIGNATURE,
          "DataSource initialized. Trying to get Connection from DataSource.");
      // A SQLException from the DataSource propagates to the caller.
      connection = dataSource.getConnection();
      return connection;
    } else {
      TRACE.fatalT(SIGNATURE, PublicCategories.SERVICE_UTIL,
          "Couldn't get JDBC Connecion because the DataSource was not initialized.");
    }
    TRACE.exiting(SIGNATURE, connection);
    // Null on this path; callers must check for it.
    return connection;
  }

  /**
   * @return a non-transactional db-connection from the no-transactional datasource (notx)
   * @throws SQLException
   */
  @SuppressWarnings("static-method")
public Connection getNoTXDBConnection() throws SQLException {

    final String SIGNATURE = "getNoTXDBConnection()";

    TRACE.entering(SIGNATURE);

    java.sql.Connection connection = null;

    try {
      if (dataSourceInitialized == false) {
        initDataSource(dataSourceName);
      }
    } catch (Exception ex) {
      TRACE.catching(SIGNATURE, ex);
    }

    if (dataSourceInitialized) {
      TRACE.debugT(SIGNATURE,
          "Notx DataSource initialized. Trying to get non-transactional Connection from DataSource.");
      // Same retry and null rules as getDBConnection, but the connection comes from the notx
      // DataSource.
      connection = notxDataSource.getConnection();
      return connection;
    } else {
      TRACE.fatalT(SIGNATURE, PublicCategories.SERVICE_UTIL,
          "Couldn't get non-transactional JDBC Connecion because the notx DataSource was not initialized.");
    }
    TRACE.exiting(SIGNATURE, connection);
    return connection;
  }

  /**
   * Plain holder of the settings the standalone subclass uses to build its JDBC URL and log on.
   */
  public static class ConnectData {
    String host_;
    String username_;
    String password_;
    String dbName_;

    public ConnectData(String host, String dbName, String username, String password) {
      super();
      host_ = host;
      dbName_ = dbName;
      username_ = username;
      password_ = password;
    }

    public String getDbName() {
      return dbName_;
    }
    public String getHost() {
      return host_;
    }
    public String getUsername() {
      return username_;
    }
    public String getPassword() {
      return password_;
    }

  }

  /**
   * Replaces any earlier settings; see getInstance for when this still affects which class is
   * chosen.
   */
  public static void setConnectData(String host, String dbName, String username, String password) {
    connectData = new ConnectData(host, dbName, username, password);
  }


}
