package com.sap.aii.af.service.util;

import com.sap.aii.af.service.trace.PublicCategories;
import com.sap.aii.af.service.trace.Trace;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.sql.DataSource;

/**
 * Convenience utility for dealing with datasources.
 *
 */
public class DataSourceManager {
    public static final String VERSION_ID =
        "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_util/java/com/sap/aii/af/service/util/DataSourceManager.java#1 $";

    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * Created lazily under the class lock in getInstance.
     */
    private static DataSourceManager singleton = null;
    private Hashtable dataSources = null;


    /**
     * Gets the sole instance of DataSourceManager.
     *
     * @return Instance of DataSourceManager.
     */
    public static synchronized DataSourceManager getInstance() {
        if (singleton == null) {
            singleton = new DataSourceManager();
        }
        return singleton;
    }


    /**
     * Default constructor - is private (this is a singleton) so that the
     * getInstance method must be used.
     */
    private DataSourceManager() {
        dataSources = new Hashtable();
    }


    /**
     * Get specified datasource from a JNDI lookup, caching the result.
     *
     * @param dataSourceName Name of the data source to get.
     * @return DataSource object for specified name.
     */
    public DataSource getDataSource(String dataSourceName)
        throws UtilException {
        final String SIGNATURE = "getDataSource(String)";
        TRACE.entering(SIGNATURE, new Object[] {dataSourceName});

        DataSource dataSource = null;
        try {
            // Check and put are separate steps, so two threads can both perform the lookup. The
            // last put wins, and both callers still get a usable DataSource.
            if (dataSources.containsKey(dataSourceName)) {
                dataSource = (DataSource)dataSources.get(dataSourceName);
            } else {
                Context ctx = new InitialContext();
                dataSource = (DataSource)ctx.lookup(dataSourceName);
                TRACE.debugT(SIGNATURE, PublicCategories.SERVICE_UTIL,
                             "DataSource successfully retrieved from JNDI.");
                // Only successful lookups are cached; a failed lookup is retried on the next call.
                dataSources.put(dataSourceName, dataSource);
            }
        } catch (Exception e) {
            TRACE.catching(SIGNATURE, e);
            String error =
                "Could not get DataSource from JNDI, due to " +
                e.getMessage();
            // Any lookup or cast failure becomes a UtilException that carries only the original
            // message text.
            throw new UtilException(error);
        }

        TRACE.exiting(SIGNATURE, dataSource);
        return dataSource;
    }

}
