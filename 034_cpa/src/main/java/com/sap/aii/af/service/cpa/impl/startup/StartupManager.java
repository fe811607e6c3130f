/*
 * Keeps the CPA startup state in static fields behind a lazily created singleton: the
 * configuration properties, the cluster controller and whether the code runs inside the J2EE
 * engine. On the engine path, initializeJ2EE must run before initializeCPACache, so the engine
 * properties are already in place and the file at DB_PROPS is never read. Otherwise
 * initializeCPACache loads that file when no properties are set. Static getters such as
 * getProperty and the timeout helpers read the shared properties and fall back to defaults while
 * none are set. updateProperties merges changes into them and passes them on to the directory and
 * cache layers.
 */
package com.sap.aii.af.service.cpa.impl.startup;

import com.sap.aii.af.lib.sld.SLDAccessFactory;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.impl.cache.CMLCacheManager;
import com.sap.aii.af.service.cpa.impl.cache.CacheManager;
import com.sap.aii.af.service.cpa.impl.cache.directory.DirectoryAccess;
import com.sap.aii.af.service.cpa.impl.cluster.ClusterController;
import com.sap.aii.af.service.cpa.impl.cluster.ClusterControllerImpl;
import com.sap.aii.af.service.cpa.impl.constants.CacheType;
import com.sap.aii.af.service.cpa.impl.db.ConnectionManager;
import com.sap.aii.af.service.cpa.impl.j2ee.sapengine630.SAPJ2EEClusterController;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class StartupManager {
    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/startup/StartupManager.java#1 $";
    
    private static final Trace TRACE = new Trace(VERSION_ID);
    private static StartupManager singleton = null;
    /**
     * This is a relative path, so it resolves against the process working directory. It is read
     * only when no properties were set before initializeCPACache.
     */
    private static final String DB_PROPS = ".\\cfg\\eclipse.properties";
    
    public static int CLUSTER_CACHE_EVENT_ADD = 1;
    public static int CLUSTER_CACHE_EVENT_MODIFY = 2;
    public static int CLUSTER_CACHE_EVENT_REMOVE = 3;
    /**
     * The constructor sets the standalone controller, and initializeJ2EE replaces it with the
     * engine controller.
     */
    private static ClusterController clusterController;
    /**
     * Null until initializeJ2EE or initializeProperties sets it. It stays null when the property
     * file is missing, and then every getProperty call returns its default.
     */
    private static Properties props = null;
    private static boolean isJ2EE = false;
    /**
     * This is a per-instance field, so a new singleton created after destroy starts as false.
     * setInitializedFromDB only ever sets it to true.
     */
    private boolean initializedFromDB = false;
    /**
     * One hour; the timeout helpers multiply it by 1000 to get 3,600,000 milliseconds.
     */
    private static int DEFAULT_TIMEOUT = 3600 ; // in seconds   
    
    /**
     * Creates the singleton startup manager.
     */
    private StartupManager() {
        String SIGNATURE = "CPAStartupManager()";
        TRACE.entering(SIGNATURE);

        clusterController = new ClusterControllerImpl();
        isJ2EE = false;        

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Singleton pattern
     *
     * @return the singleton instance
     */
    public static synchronized StartupManager getInstance() {
        String SIGNATURE = "getInstance()";

        TRACE.entering(SIGNATURE);

        // The method is synchronized, so concurrent first calls build only one instance. Building
        // it also resets the static controller and isJ2EE.
        if (singleton == null) {
            singleton = new StartupManager();
        }
        TRACE.exiting(SIGNATURE, singleton);
        return singleton;
    }

    /**
     * Drops only the singleton reference, so the static props stay set. The next getInstance
     * builds a fresh instance whose constructor resets the controller and isJ2EE.
     */
    public static synchronized void destroy() {
        String SIGNATURE = "destroy()";
        TRACE.entering(SIGNATURE);
        singleton = null;
        TRACE.exiting(SIGNATURE);
    }

    public boolean initializedFromDB() {
        String SIGNATURE = "initializedFromDB()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, new Boolean(initializedFromDB));
        return initializedFromDB;
    }
    
    public void setInitializedFromDB() {
        String SIGNATURE = "setInitializedFromDB()";
        TRACE.entering(SIGNATURE);
        initializedFromDB = true;
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Initializes the data source and the cluster controller for the J2EE engine.
     * @param j2eeProps the engine properties
     * @exception CPAException
     */
    public void initializeJ2EE(Properties j2eeProps) throws CPAException {
        String SIGNATURE = "initializeJ2EE(Properties)";
        // Traces a placeholder rather than the engine properties themselves.
        TRACE.entering(SIGNATURE, new Object[]{"PropertiesDummy"});

        isJ2EE = true;
        // This must be set before the getProperty calls below, which fall back to jdbc/CPAPool and
        // ts only when the engine properties lack these keys.
        props = j2eeProps;

        String dbPoolName = getProperty("dbPoolName", "jdbc/CPAPool");
        String transactionManagerName = getProperty("transactionManagerName", "ts");
            
        ConnectionManager connectionManager = ConnectionManager.getInstance();            
        // The data source is set up before the controller is swapped. If initDataSource throws,
        // the standalone controller stays in place while isJ2EE and props are already set.
        connectionManager.initDataSource(transactionManagerName, dbPoolName); 
        clusterController = new SAPJ2EEClusterController();  
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Initialize the cache.
     * Properties are loaded from file if none are set yet.
     * @exception Exception
     */
    public void initializeCPACache(CacheType cacheType) throws Exception {
        String SIGNATURE = "initializeCPACache(CacheType)";
        TRACE.entering(SIGNATURE, new Object[]{cacheType});
        
        // Runs first so the cache manager can read settings through getProperty. On the engine
        // path props is already set, and no file is read.
        initializeProperties();
                
        CacheManager.getInstance().initializeCPACache(cacheType);
        // a directory cache pulls the changes (on the first start everything) once it is up
        if (cacheType == CacheType.DIRECTORY) {
            CacheManager.getInstance().triggerInvalidationAsNewThread();
        }
        
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Shutdown the cache.
     * @exception CPAException
     */
    public void shutdownCPACache() throws CPAException {
        String SIGNATURE = "shutdownCPACache()";
        TRACE.entering(SIGNATURE);
        CacheManager.getInstance().shutdown();
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * @return ClusterController
     */
    public static ClusterController getClusterController() {
        // Returns null if getInstance has never been called.
        String SIGNATURE = "getClusterController()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE,clusterController);
        return clusterController;
    }
    
    /**
     * Initialize the properties
     */
    private void initializeProperties() {
        String SIGNATURE = "initializeProperties()";
        TRACE.entering(SIGNATURE);                     
        
        if (props == null) {
            // A missing or unreadable file yields null, which leaves props unset, so the next call
            // tries the file again.
            props = loadPropertiesFromFile(DB_PROPS);
        }
                        
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Loads properties from file.
     */
    private Properties loadPropertiesFromFile(String filename) {
        String SIGNATURE = "loadPropertiesFromFile(String)";
        TRACE.entering(SIGNATURE, new Object[]{filename});

        File propertyFile = new File(filename);

        if (!propertyFile.exists()) {
            TRACE.debugT(SIGNATURE, "Local property file does not exist: " + filename);
            TRACE.exiting(SIGNATURE, null);
            return null;
        }

        try {
            Properties properties = new Properties();
            // try-with-resources closes the stream even when load fails; the IOException is then
            // caught below and null is returned.
            try (FileInputStream in = new FileInputStream(propertyFile)) {
                properties.load(in);
            }
            TRACE.exiting(SIGNATURE, properties);
            return properties;
        } catch (IOException ioe) {
            TRACE.infoT(SIGNATURE, "Could not read properties file. Reason: {0}", new Object[]{ioe});
            TRACE.exiting(SIGNATURE, null);
            return null;
        }
    }
    
    public static String getProperty(String propName, String propDefault) {
        
        String prop = propDefault;
        
        if (props != null) {
            prop = props.getProperty(propName, propDefault);
        }
        
        return prop;
    }
    
    public static Properties getProperties() {
        return props;
    }
    
    public void updateProperties(Properties properties) throws CPAException {
        String SIGNATURE = "updateProperties(Properties)";
        TRACE.entering(SIGNATURE, new Object[] {properties});
    	
        // Merges the given entries over the existing ones; keys not passed in keep their old
        // values.
        props.putAll(properties);
        
        //If one of the ExternalLDAPDirectory details changes, clear all connection data
        if (properties.containsKey("SLDAccess") || properties.containsKey("directoryURL") 
        		|| properties.containsKey("directoryUser") || properties.containsKey("directoryPwd")) {
        // The check looks only at the keys being updated, not the merged set, so connection data
        // is kept when only unrelated keys change.
        DirectoryAccess.clearConnectionData();
        }
        // Boolean parses case-insensitively, so only "true" in any case enables the refresh; a
        // missing key reads as false.
        boolean sldAccess = new Boolean(properties.getProperty("SLDAccess", "false")).booleanValue();
    	if(sldAccess) {
            TRACE.debugT(SIGNATURE, "SLDAccess enabled: Reinitializing exchange profile.");
            // A failed refresh is traced as a warning and not rethrown, so the cache update below
            // still runs.
            try {
                SLDAccessFactory.reinitializeExchangeProfile();
            } catch (Exception rex) {
                TRACE.catching(SIGNATURE, rex);
                TRACE.warningT(SIGNATURE, "Failed to reinit the EP on property change. Reason: {0}.", new Object[] {rex});
            }
        }
        //Update all the cacheHelpers with new properties
        CMLCacheManager.getInstance().update(properties);
        
        TRACE.exiting(SIGNATURE);
    }
    
    public static boolean isJ2EE() {
        String SIGNATURE = "isJ2EE()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, new Boolean(isJ2EE));
        return isJ2EE;
    }
    
    public static long getLockTimeoutProperty() {
        // Like getProperty, this falls back to the default when props is null. The result
        // is in milliseconds.
        return getTimeoutProperty("acquireLockTimeout", getProperty("acquireLockTimeout", DEFAULT_TIMEOUT+""));
    }
    
    /**
     * Casts the millisecond value to int and falls back to 3,600,000 when the result is not
     * positive. For example, a setting of 30 gives 30000.
     */
    public static int getReadTimeoutProperty() {
        int timeout = (int)getTimeoutProperty("directoryConnectionReadTimeout", 
        		getProperty("directoryConnectionReadTimeout", DEFAULT_TIMEOUT+""));
        return timeout > 0 ? timeout : DEFAULT_TIMEOUT*1000;
    }
    
    /**
     * Converts a seconds string to milliseconds: "30" gives 30000, while an unparsable string such
     * as "abc" leaves the 3,600,000 default. Results under 1000 are traced as a wrong value.
     */
    private static long getTimeoutProperty(String parameter, String timeout_str) {
    	long timeout = DEFAULT_TIMEOUT * 1000;
    	try {
			timeout = 1000 * Long.parseLong(timeout_str);
			if (timeout < 1000) {
				throw new NumberFormatException("Negative value is not possible");
			}
		} catch (NumberFormatException e) {
			TRACE.traceThrowable(500, "The CPA Cache property " + parameter + " has wrong value: " + timeout_str, e);
		} 
    	return timeout;
    }
}
