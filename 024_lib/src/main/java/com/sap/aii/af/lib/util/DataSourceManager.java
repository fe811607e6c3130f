package com.sap.aii.af.lib.util;

import com.sap.aii.af.lib.trace.PublicCategories;
import com.sap.aii.af.lib.trace.Trace;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * This class manages DataSource Objects. When looking for a DataSource
 * it checks if this specific DataSource is already retrieved and cached
 * in the main local memory before retrieving it from JNDI. After that
 * it will save the new found DataSource for future references. It is
 * a singleton.
 */
public class DataSourceManager {
	/** Revision id */
	public static final String VERSION_ID =
			"$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_af_library_module/libm/api/com/sap/aii/af/lib/util/DataSourceManager.java#1 $";
	/** Trace instance for this class */
	private final static Trace TRACE =
			new Trace(VERSION_ID);
	/** Singleton*/
	private static DataSourceManager singleton = null;
	/**  Collection of initialized datasources*/
	private Hashtable dataSources = null;

	/**
	 * Static method to call singleton instance
	 *
	 * @return singleton instance
	 *
	 */
	public static synchronized DataSourceManager getInstance() {
		if (singleton == null)
			singleton = new DataSourceManager();
	
		return singleton;
	}
	/**
	 * Private constructor
	 *
	 */
	private DataSourceManager() {
		dataSources = new Hashtable();
	}
	/**
	 * Look for a DataSource specified by the name parameter.
	 * If a DataSource was already retrieved in the past, this
	 * object is reused else a DataSource is retrieved from JNDI
	 * While retrieving a DataSource at the first time, this object
	 * will save the DataSource for future usages.
	 *
	 * @param   dataSourceName Specifies the DataSource name to look for.
	 * @return dataSource DataSource object
	 * @exception UtilException
	 */
	public DataSource getDataSource(String dataSourceName) throws UtilException {
		final String SIGNATURE = "getDataSource(String)";
		TRACE.entering(SIGNATURE, dataSourceName);
		DataSource dataSource = null;
	
		try {
			// The cache is never cleared, so a DataSource once found is returned for the life of
			// the singleton even if JNDI changes.
			if (dataSources.containsKey(dataSourceName)) {
				dataSource = (DataSource) dataSources.get(dataSourceName);
			} else {
				// Any failure, including a lookup result that is not a DataSource, comes out as
				// UtilException and nothing is cached.
				Context ctx = new InitialContext();
				dataSource = (DataSource) ctx.lookup(dataSourceName);
				TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL,
						"DataSource successfully retrieved from JNDI.");
				dataSources.put(dataSourceName, dataSource);
			}
		} catch (Exception e) {
			TRACE.catching(SIGNATURE, e);
			String errMsg =
					"Could not get DataSource from JNDI, due to "
					+ e.getMessage();
			throw new UtilException(errMsg);
		}
	
		TRACE.exiting(SIGNATURE, dataSource);
		return dataSource;
	}}
