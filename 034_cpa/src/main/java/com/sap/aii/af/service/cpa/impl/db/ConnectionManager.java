package com.sap.aii.af.service.cpa.impl.db;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.impl.exception.CPADBException;
import com.sap.aii.af.service.cpa.impl.startup.StartupManager;

import java.sql.Connection;
import java.sql.DriverManager;

/**
Manages the creation of database connections. 
*/

public class ConnectionManager {

  private static final String VERSION_ID =
    "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/db/ConnectionManager.java#1 $";
  
  private static final Trace TRACE = new Trace(VERSION_ID);
  
  private static ConnectionManager singleton = null;
  
  private JDBCDataSource jdbcDataSource = null;
  private boolean dataSourceInitialized = false;
  
  // driver, dbURL, dbUser and dbPassword are used for native JDBC connections
  private static String driver = null; 
  private static String    dbURL = null;
  private static String    dbUser = null;
  private static String    dbPassword = null;

  
  /**
    This constructor reads the db connection parameters  
    from the startup properties.  
  */
  
  private ConnectionManager () {
    final String SIGNATURE = "ConnectionManager()";
    TRACE.entering(SIGNATURE);
    // A missing property keeps the current value, which is null on the first instance.
    driver = StartupManager.getProperty("driver", driver);
    dbURL = StartupManager.getProperty("dbURL", dbURL);
    dbUser = StartupManager.getProperty("dbUser", dbUser);
    dbPassword = StartupManager.getProperty("dbPassword", dbPassword);
    if(driver!=null){
      TRACE.debugT(SIGNATURE, "driver={0}, dburl={1}, dbUser={2}, dbPass=********", new Object[]{ driver, dbURL, dbUser });
    }
    TRACE.exiting(SIGNATURE);
  }

/**
 * This method creates a new instance of ConnectionManager class  
 * if it has not already been created before. This ensures that
 * only one instance of ConnectionManager class exists.
 * @return ConnectionManager
 */
 
  public static synchronized ConnectionManager getInstance(){
    final String SIGNATURE = "getInstance()";
    TRACE.entering(SIGNATURE);
    if (singleton == null) {
      singleton = new ConnectionManager();
    }
    TRACE.exiting(SIGNATURE, singleton);
    return singleton;
  }

/**
 * This method destroys the existing singleton instance
 */
  
  public static synchronized void destroy(){
    final String SIGNATURE = "destroy()";
    TRACE.entering(SIGNATURE);
    // Only the instance is dropped; connections already handed out stay open.
    singleton = null;
    TRACE.exiting(SIGNATURE);
  }
  
  /**
   * This method is used to setup a JDBC DataSource.
   * 
   * @param transactionManagerName
   * @param dataSourceName
   * @throws CPADBException
   */
  public void initDataSource(String transactionManagerName, String dataSourceName) throws CPADBException {
    final String SIGNATURE = "initDataSource(String, String)";
    // transactionManagerName is only traced and is not used otherwise.
    TRACE.entering(SIGNATURE, new Object[]{ transactionManagerName, dataSourceName });
    // The old data source is replaced before the new one is initialized. On failure this field is
    // reset to null, so connections fall back to the native JDBC driver.
    jdbcDataSource = new JDBCDataSource();
    try {
      jdbcDataSource.initDataSource(dataSourceName); 
      dataSourceInitialized = true;
    } catch (CPADBException ex) {
      jdbcDataSource = null;
      dataSourceInitialized = false;
      throw ex;
    }
    TRACE.exiting(SIGNATURE);
  }

  /**
   * Returns true if a datasource has been setup.
   * @return true if datasource is setup; false otherwise.
   */
  public boolean dataSourceInitialized() {
    return dataSourceInitialized;
  }

 
  /**
   * This method provides the connection to the Database.
   * This method assumes the connection needs no transaction support.
   * 
   * @return Connection
   * @throws CPADBException
   */
  
  public Connection getConnection() throws CPADBException {
    final String SIGNATURE = "getConnection()";
    TRACE.entering(SIGNATURE);
    Connection connection = getConnection(false);
    TRACE.exiting(SIGNATURE, connection);
    return connection;
  }
  
  /**
   * This method provides the connection to the Database if transactional is false
   * or a transactional connection if transactional is true
   * 
   * transactional::
   * indicates whether this connection has to support a transaction.
   * 
   * @param transactional
   * @return Connection the connection
   * @throws CPADBException
   */
  public Connection getConnection(boolean transactional) throws CPADBException {
    final String SIGNATURE = "getConnection(boolean)";
    TRACE.entering(SIGNATURE, new Object[]{ new Boolean(transactional) });
    Connection connection = null;
    if (dataSourceInitialized) {
      TRACE.debugT(SIGNATURE, "DataSource initialized. Trying to get Connection from DataSource.");
      // Transaction handling on this path is decided by JDBCDataSource, not by the auto-commit
      // setting below.
      connection = jdbcDataSource.getDBConnection(transactional);
    } else {
        try {
          TRACE.debugT(SIGNATURE, "No DataSource initialized. Trying to get Connection from native JDBC Driver.");
          // With no driver property configured, driver is null and Class.forName throws, which is
          // reported as a CPADBException.
          Class.forName (driver).newInstance();
          connection = DriverManager.getConnection (dbURL, dbUser, dbPassword); 
          if (transactional) {
            connection.setAutoCommit(false); // transaction support
          } else {
            connection.setAutoCommit(true);  // no transaction support
          }
		} catch (Exception ex) {
          TRACE.catching(SIGNATURE, ex);
          String fatal = "Could not get database connection. Reason: "+ex;
          TRACE.fatalT(SIGNATURE, fatal);
          throw new CPADBException(fatal, ex);
        }
    }
    TRACE.exiting(SIGNATURE, connection);
    return connection;
  }
    
}
