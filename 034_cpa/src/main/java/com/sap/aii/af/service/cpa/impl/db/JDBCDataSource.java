package com.sap.aii.af.service.cpa.impl.db;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.lib.util.DataSourceManager;
import com.sap.aii.af.service.cpa.impl.exception.CPADBException;

import java.sql.Connection;

import javax.sql.DataSource;

/**
 * This class wraps a JDBC DataSource. It implements a getDBConnection() method to get
 * connections from a DataSource obtained through the DataSourceManager. The JDBC DataSource
 * is kept in an instance field and is reused afterwards.
 */
public class JDBCDataSource  {

	/**
	 * The following string is set automatically in the versioning system and contains
	 * the name of the file and its version.
	 */
	private static final String VERSION_ID =
		"$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/db/JDBCDataSource.java#1 $";
    
    /**
     * Trace instance for printing out trace information
     */   
    private static final Trace TRACE = new Trace(VERSION_ID);

	//Instance variables
	private boolean dataSourceIsInitialized;
	private DataSource dataSource;
	private String dsName;

	/**
	 * Create instance.
	 */
	public JDBCDataSource() {

		final String SIGNATURE = "JDBCDataSource()";
		TRACE.entering(SIGNATURE);
		dataSourceIsInitialized = false;
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Initialize database.
	 * @param dataSourceName Name of the data source to initialize
	 * @throws CPADBException if the initialization fails
	 */
    public synchronized void initDataSource(final String dataSourceName) 
    		throws CPADBException {

		final String SIGNATURE = "initDataSource(String)";
		TRACE.entering(SIGNATURE, new Object[] { dataSourceName });
		dsName = dataSourceName;
        try {

            // Look up the data source only once.
            if (!dataSourceIsInitialized) {
     			// The lookup happens only while the flag is false, so once it has succeeded, later
     			// calls with a different name keep the first data source. The name given is still
     			// stored in dsName.
     			dataSource = DataSourceManager.getInstance().getDataSource(dataSourceName);
    			// The flag is set only after a lookup that did not throw, so a failed lookup is
    			// tried again on the next call.
    			dataSourceIsInitialized = true;
    			TRACE.debugT(SIGNATURE, "DataSource successfully initialized.");
            }
        } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
			String error = "Could not initialize DataSource. Reason: " + e;
			throw new CPADBException (error, e);
        }
		TRACE.exiting(SIGNATURE);
    }

	/**
	 * Returns an open database connection.
	 * @param transactional indicates whether the Connection should support transactions
	 *                      (auto-commit is switched off if true).
	 * @return the database connection
	 * @throws CPADBException if the connection cant be retrieved.
	 */
	public Connection getDBConnection(final boolean transactional)
			throws CPADBException {

		final String SIGNATURE = "getDBConnection(boolean)";
		TRACE.entering(SIGNATURE, new Object[] { new Boolean(transactional)});
		// This retries the lookup with the last name passed to initDataSource. The method is not
		// synchronized, so this check reads the flag without holding the lock.
		if (!dataSourceIsInitialized) {
			initDataSource(dsName);
		}

		if (dataSourceIsInitialized) {
			Connection con = null;
			try {
				con = dataSource.getConnection();
				// Auto-commit is always set explicitly, because a pooled connection may come back
				// with the state its previous user left.
				if (transactional){
					con.setAutoCommit(false);
				}
				else{
					con.setAutoCommit(true);
				}
			} catch (Exception se) {
				TRACE.catching(SIGNATURE, se);
				String error = "Could not get JDBC DataSource. Reason: " + se;				
				throw new CPADBException (error, se);
			}
			TRACE.exiting(SIGNATURE, con);
			return con;
		} else {
			String error = "JDBC DataSource not initialized.";
			throw new CPADBException(error);
		}
	}
}
