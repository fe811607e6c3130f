package com.sap.aii.af.service.util.impl;

import com.sap.aii.af.service.trace.PublicCategories;
import com.sap.aii.af.service.trace.Trace;
import com.sap.aii.af.service.util.DataSourceManager;
import com.sap.aii.af.service.util.UtilException;

import java.sql.Connection;
import java.sql.SQLException;

import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * This class is responsible for getting Connections from the configured
 * DataSources. The consumers of these connections must close
 * them when they are no longer needed.
 *
 */
public class ConnectionManager {

	/**
	 * Version information.
	 */
	public static final String VERSION_ID =
		"$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_util/java/com/sap/aii/af/service/util/impl/ConnectionManager.java#1 $";


	private static final Trace TRACE = new Trace(
		"$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_util/java/com/sap/aii/af/service/util/impl/ConnectionManager.java#1 $");

	/**
	 * Only one instance of this class is created.
	 */
	private static ConnectionManager singleton = null;

	/**
	 * Reference to the javax.sql.DataSource
	 */
	private DataSource dataSource;

	/**
	 * Reference to notx version of the javax.sql.DataSource
	 */
	private DataSource notxDataSource;

	/**
	 * Flag that indicates whether the DataSource has been initialized.
	 */
	private boolean dataSourceInitialized = false;

	/**
	 * Name of the data source
	 */
	 private String dataSourceName = null;

	/**
	 * Get the singleton instance of the ConnectionManager class.
	 * The first time this method is called it will create an instance of this
	 * class and subsequently always return the same instance.
	 * @return instance of ConnectionManager
	 */
	public static synchronized ConnectionManager getInstance() {
		// The class lock from the synchronized method makes sure only one instance is ever
		// created.
		if (singleton == null) {
			singleton = new ConnectionManager();
		}
		return singleton;
	}

	/**
	 * Creates a new ConnectionManager object. Nothing is done at this point.
	 */
	private ConnectionManager() {
	}

	/**
	 * Check if the ConnectionManager is initialized for DB access
	 * @return boolean flag indicating whether or not the DataSource is initialized
	 */
	public boolean dataSourceInitialized() {
		return dataSourceInitialized;
	}

	/**
	 * Initialize the DataSource and its notx counterpart, unless this
	 * has already been done.
	 * @param dataSourceName the name by which the DataSource is looked up
	 * @throws UtilException when the DataSources cannot be obtained
	 */
	public void initDataSource(String dataSourceName) throws UtilException {
		final String SIGNATURE = "initDataSource(String)";
		TRACE.entering(SIGNATURE,new Object[]{dataSourceName});

		// The name is stored even when initialization fails or was already done. Later lazy
		// retries in the getters use the last name passed in.
		this.dataSourceName = dataSourceName;
		try {
			// A second call after success does nothing, even with a different name.
			if (!dataSourceInitialized) {

				new InitialContext();

				dataSource = DataSourceManager.getInstance().getDataSource(dataSourceName);

				int pos = dataSourceName.indexOf("/");
				// The notx name keeps everything from the first '/' onward. For example, "jdbc/X"
				// gives pos 4 and "jdbc/notx/X". A name without '/' makes substring(-1) throw,
				// which is reported as UtilException. So does a null name.
				String notxDataSourceName = "jdbc/notx" + dataSourceName.substring(pos);

				notxDataSource = DataSourceManager.getInstance().getDataSource(notxDataSourceName);




				// Set only after both lookups succeed. If the notx lookup fails, the whole
				// initialization is retried on the next access.
				dataSourceInitialized = true;
				TRACE.debugT(SIGNATURE, "DataSource successfully initialized.");
			}
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
			StringBuffer error = new StringBuffer();
			error.append("Could not initialize DataSource, due to ")
				 .append(e.getMessage());
			throw new UtilException(error.toString());
		}

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Returns DB connection to the AdapterFramework Database.
	 * @return The connection to the AdapterFramework Database or null if it was not
	 * possible to get a JDBC connection
	 * @throws SQLException when the connection cannot be obtained from the DataSource
	 */
	public Connection getDBConnection() throws SQLException {

		final String SIGNATURE = "getConnection()";
		TRACE.entering(SIGNATURE);

		Connection connection = null;
		// Failures of lazy initialization are only traced. The caller then gets null instead of an
		// exception.
		try {
			// check if the database connection has been initialized
			if (!dataSourceInitialized) {
				initDataSource(dataSourceName);
			}
		} catch (Exception ex) {
			TRACE.catching(SIGNATURE, ex);
		}

		if (dataSourceInitialized) {
			TRACE.debugT(SIGNATURE, "DataSource initialized. Trying to get Connection from DataSource.");
			// The caller owns the returned connection and must close it.
			connection = dataSource.getConnection();
			return connection;
		} else {
			TRACE.fatalT(SIGNATURE, PublicCategories.SERVICE_UTIL, "Couldn't get JDBC Connecion because the DataSource was not initialized.");
		}

		TRACE.exiting(SIGNATURE, connection);
		return connection;
	}

		/**
	 * Returns DB connection (autocommit) to the AdapterFramework Database.
	 * @return The connection (autocommit) to the AdapterFramework Database or null if it was not
	 * possible to get a JDBC connection
	 * @throws SQLException when the connection cannot be obtained from the DataSource
	 */
	public Connection getNoTXDBConnection() throws SQLException {

		final String SIGNATURE = "getNoTXDBConnection()";
		TRACE.entering(SIGNATURE);

		Connection connection = null;
		try {
			// check if the database connection has been initialized
			if (!dataSourceInitialized) {
				initDataSource(dataSourceName);
			}
		} catch (Exception ex) {
			TRACE.catching(SIGNATURE, ex);
		}

		// Both DataSources are set together, so the same flag guards the notx one as well.
		if (dataSourceInitialized) {
			TRACE.debugT(SIGNATURE, "Notx DataSource initialized. Trying to get non-transactional Connection from DataSource.");
			connection = notxDataSource.getConnection();
			return connection;
		} else {
			TRACE.fatalT(SIGNATURE, PublicCategories.SERVICE_UTIL, "Couldn't get non-transactional JDBC Connecion because the notx DataSource was not initialized.");
		}

		TRACE.exiting(SIGNATURE, connection);
		return connection;
	}

}
