/*
 * Hands out JDBC connections from two JNDI data sources through one lazily created instance. One
 * source is looked up under the given name, and a non-transactional one under "jdbc/notx" plus
 * that name's text from the first slash on. initDataSource must run first to supply the name. Both
 * getters retry initialization with the last stored name when the sources are not yet ready. They
 * only trace a failed retry and return null while still uninitialized.
 */
package com.sap.aii.af.service.db;

import com.sap.aii.af.service.trace.PublicCategories;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.af.service.util.UtilException;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * Yet another simple JDBC connection factory class.
 * This is a singleton class!
 */

public class ConnectionManager {

  public static final String VERSION_ID =
    "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/db/ConnectionManager.java#1 $";

  private final static Trace TRACE = new Trace(VERSION_ID);

  private static ConnectionManager singleton = null;

  // data source related stuff
  private DataSource dataSource;
  private DataSource notxDataSource;
  /**
   * Becomes true only after both lookups succeed; after that, initDataSource does no further
   * lookups.
   */
  private boolean dataSourceInitialized = false;
  /**
   * The name from the latest initDataSource call, kept even when that call failed or skipped the
   * lookup; it stays null until the first call, and the getters retry with it.
   */
  private String dataSourceName = null;

  /**
   * Synchronized, so concurrent first calls create only one instance.
   */
  public static synchronized ConnectionManager getInstance() {
    if (singleton == null) {
      singleton = new ConnectionManager();
    }
    return singleton;
  }

  private ConnectionManager() {
  }

  public boolean dataSourceInitialized() {
    return dataSourceInitialized;
  }

  public void initDataSource(String dataSourceName) throws UtilException {
    final String SIGNATURE = "initDataSource(String)";
    TRACE.entering(SIGNATURE, new Object[] {dataSourceName});
    // The name is stored before the check, so it is overwritten even when an earlier
    // initialization makes this call skip the lookups.
    this.dataSourceName = dataSourceName;
    // Initializing the DataSource
    try {
      if (!dataSourceInitialized) {
        Context ctx = new InitialContext();
        dataSource = (DataSource)ctx.lookup(dataSourceName);
        
        // "jdbc/POOL" gives pos 4 and the suffix "/POOL", so the result is "jdbc/notx/POOL". A
        // name without a slash gives substring(-1), which throws and is caught below.
        int pos = dataSourceName.indexOf("/");
        String notxDataSourceName = "jdbc/notx" + dataSourceName.substring(pos);
        notxDataSource = (DataSource)ctx.lookup(notxDataSourceName);
        
        // The flag is set last: if the notx lookup fails, dataSource stays assigned but the flag
        // stays false, and the next call repeats both lookups.
        dataSourceInitialized = true;
        TRACE.debugT(SIGNATURE, "DataSource successfully initialized.");
      }
    }
    catch (Exception e) {
      TRACE.catching(SIGNATURE, e);
      final String error = "Could not initialize DataSource, due to "
        + e.getMessage();
      // Any failure, whether a lookup, cast or substring error, is rethrown with only its message
      // text, not as a cause.
      throw new UtilException(error);
    }
    TRACE.exiting(SIGNATURE);
  }

  public Connection getDBConnection() throws SQLException {
    final String SIGNATURE = "getConnection()";
    TRACE.entering(SIGNATURE);

    Connection connection = null;
    try {
      // if the DataSource was not initialized already, we try now to do so.
      if (!dataSourceInitialized) {
        // When initDataSource was never called, this retry uses a null name; any exception is only
        // traced, and control goes on to the null return.
        initDataSource(dataSourceName);
      }
    }
    catch (Exception ex) {
      TRACE.catching(SIGNATURE, ex);
    }

    if (dataSourceInitialized) {
      TRACE.debugT(SIGNATURE, "DataSource initialized. Trying to get Connection from DataSource.");
      // An SQLException from the pool propagates to the caller rather than being traced here.
      connection = dataSource.getConnection();
      return connection;
    }
 
    TRACE.fatalT(SIGNATURE, PublicCategories.SERVICE_UTIL, "Couldn't get JDBC Connecion because the DataSource was not initialized.");
    TRACE.exiting(SIGNATURE, connection);
    // A null result means initialization still failed, so callers must check for null.
    return connection;
  }

  public Connection getNoTXDBConnection() throws SQLException {
    final String SIGNATURE = "getNoTXDBConnection()";
    TRACE.entering(SIGNATURE);

    Connection connection = null;
    try {
      // if the DataSource was not initialized already, we try now to do so.
      if (!dataSourceInitialized) {
        initDataSource(dataSourceName);
      }
    }
    catch (Exception ex) {
      TRACE.catching(SIGNATURE, ex);
    }

    if (dataSourceInitialized) {
      TRACE.debugT(SIGNATURE, "Notx DataSource initialized. Trying to get non-transactional Connection from DataSource.");
      // Same retry and null rule as getDBConnection, but the connection comes from the "jdbc/notx"
      // source.
      connection = notxDataSource.getConnection();
      return connection;
    }
 
    TRACE.fatalT(SIGNATURE, PublicCategories.SERVICE_UTIL, "Couldn't get non-transactional JDBC Connecion because the notx DataSource was not initialized.");
    TRACE.exiting(SIGNATURE, connection);
    return connection;
  }
  
}
