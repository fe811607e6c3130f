/*
 * Keeps the CPA object cache of one engine node in memory as a process-wide singleton. At startup
 * it loads every object type from the database tables. It pulls full or delta update XML from the
 * directory and parses it into the cache, and it replays this node's change rows from a
 * notification table. It also starts resynchronization on other cluster nodes and removes or
 * reloads single objects there. Objects go into CMLCacheManager under a primary key, plus
 * alternative and partial keys, and removing a parent also removes its dependants. Channel and
 * adapter-metadata listeners are called after loads. Readers and the updater coordinate through
 * the cluster locks "GM", "CU" and "DB". initializeCPACache must run before performCacheUpdate,
 * which only accepts the DIRECTORY cache type.
 */
package com.sap.aii.af.service.cpa.impl.cache;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.AttributeExtendedCPAObject;
import com.sap.aii.af.service.cpa.Binding;
import com.sap.aii.af.service.cpa.BindingUser;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObject;
import com.sap.aii.af.service.cpa.CPAObjectNotFoundException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.ModuleConfig;
import com.sap.aii.af.service.cpa.ModuleSequence;
import com.sap.aii.af.service.cpa.NormalizationManager;
import com.sap.aii.af.service.cpa.Party;
import com.sap.aii.af.service.cpa.PartyIdentifier;
import com.sap.aii.af.service.cpa.Service;
import com.sap.aii.af.service.cpa.ServiceIdentifier;
import com.sap.aii.af.service.cpa.ServiceUser;
import com.sap.aii.af.service.cpa.impl.cache.directory.DirectoryAccess;
import com.sap.aii.af.service.cpa.impl.cache.directory.DirectoryDataParseErrorInfo;
import com.sap.aii.af.service.cpa.impl.cache.directory.DirectoryDataParser;
import com.sap.aii.af.service.cpa.impl.cache.directory.ParseError;
import com.sap.aii.af.service.cpa.impl.cache.history.History;
import com.sap.aii.af.service.cpa.impl.callback.CallbackManager;
import com.sap.aii.af.service.cpa.impl.callback.UpdateCallbackManager;
import com.sap.aii.af.service.cpa.impl.cluster.ClusterController;
import com.sap.aii.af.service.cpa.impl.constants.CacheType;
import com.sap.aii.af.service.cpa.impl.constants.Constants;
import com.sap.aii.af.service.cpa.impl.container.AttributeExtendedCPAObjectImpl;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectAccessor;
import com.sap.aii.af.service.cpa.impl.container.CPAObjectImpl;
import com.sap.aii.af.service.cpa.impl.container.DBAccess;
import com.sap.aii.af.service.cpa.impl.db.CacheDBAccess;
import com.sap.aii.af.service.cpa.impl.db.ConnectionManager;
import com.sap.aii.af.service.cpa.impl.exception.CPACacheException;
import com.sap.aii.af.service.cpa.impl.exception.CPAClusterException;
import com.sap.aii.af.service.cpa.impl.exception.CPADBException;
import com.sap.aii.af.service.cpa.impl.exception.CPAObjectException;
import com.sap.aii.af.service.cpa.impl.flags.FlagAccess;
import com.sap.aii.af.service.cpa.impl.j2ee.sapengine630.SAPJ2EEClusterController;
import com.sap.aii.af.service.cpa.impl.j2ee.sapengine630.ServiceFrameImpl;
import com.sap.aii.af.service.cpa.impl.localsync.CPALocalSyncException;
import com.sap.aii.af.service.cpa.impl.migration.MigrationController;
import com.sap.aii.af.service.cpa.impl.object.BindingImpl;
import com.sap.aii.af.service.cpa.impl.pck.LocalAccessManager;
import com.sap.aii.af.service.cpa.impl.schema.AdapterTypeMetaData;
import com.sap.aii.af.service.cpa.impl.schema.SchemaManagedCPAObject;
import com.sap.aii.af.service.cpa.impl.schema.SchemaManager;
import com.sap.aii.af.service.cpa.impl.startup.StartupManager;
import com.sap.aii.af.service.cpa.impl.util.ConfigurationAccess;
import com.sap.aii.af.service.cpa.impl.util.IcoWildcardUtil;
import com.sap.aii.af.service.cpa.impl.util.InvalidChannelStore;
import com.sap.aii.af.service.cpa.impl.util.SQLUtil;
import com.sap.aii.af.service.cpa.impl.util.TempFileHandler;
import com.sap.aii.af.service.cpa.impl.util.Util;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.cluster.ClusterElement;
import com.sap.engine.frame.cluster.monitor.ClusterMonitor;
import com.sap.engine.frame.core.thread.ThreadSystem;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The only instance is reached through getInstance. shutdown and destroy drop the static
 * reference, so the next getInstance builds a new instance with its own regions, collaborators and
 * initialized flag.
 */
public class CacheManager {

	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/" + "af/service/cpa/impl/cache/CacheManager.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);

	private static CacheManager singleton = null;

	/**
	 * Static, but rewritten each time the constructor runs: three fixed region names come first,
	 * then one region per CPA object type. For n object types it holds n + 3 names.
	 */
	protected static String[] cacheRegionDefinitions;
	
	public static final String CACHE_REGION_ALTERNATIVE = "ALTERNATIVE";
	public static final String CACHE_REGION_PARTIAL = "PARTIAL";

	/**
	 * Becomes true only after a successful database load for the DIRECTORY or PCK cache type. For
	 * any other type it stays false after initialization, so a repeated initializeCPACache call is
	 * then not rejected.
	 */
	private boolean initialized = false;
	private CacheType cacheType = null;

    private ConnectionManager connectionManager = null;

    /**
     * Default in seconds, used by triggerInvalidationAsNewThread when the cacheUpdateDelay
     * property is absent or not an integer.
     */
    private static final int CACHE_UPDATE_DELAY = 5; // in seconds

    /**
     * 10 * 60 * 1000 = 600000 ms. The local check in triggerCacheLocalDBSynchAsNewThread compares
     * this against lastSyncTime, and triggerCacheLocalDBSynch passes it to
     * DBAccess.getNodeSyncDetails to find recently synced nodes.
     */
    public static final long MIN_RESYNC_DURATION = 10 * 60 * 1000; // in milliseconds - interval between two
                                                                   // successive resyncs on a node

    public static long lastSyncTime = 0; // holds the last time a sysnc request is started on this node

    private CallbackManager callbackManager;

	/**
	 * Fetched once per CacheManager instance. shutdown stops it but leaves the field set, while a
	 * new instance fetches it again through CMLCacheManager.getInstance.
	 */
	CMLCacheManager cmlManager = CMLCacheManager.getInstance();
    public static String refreshEventMutex = "RefreshEventMutex";

	/**
	 * Builds the region names, binds the connection and callback managers, and stamps
	 * lastSyncTime. Because of that stamp, a local resync requested within ten minutes of building
	 * the instance is refused.
	 */
	private CacheManager() {
		final String SIGNATURE = "CacheManager()";
		TRACE.entering(SIGNATURE);
		
		TRACE.debugT(SIGNATURE, "Defining cache regions...");

	    CPAObjectType[] types = InternalCPAObjectType.getAllCPAObjectTypes();
	    List<String> regionsList = new ArrayList<String>(types.length + 2);
	    regionsList.add(CACHE_REGION_ALTERNATIVE);     
	    regionsList.add("Attributes");
	    regionsList.add(CACHE_REGION_PARTIAL);	    
	    
        // Region names are the object types' toString values. These are the same strings
        // addCacheItem later gets from getObjectName for the primary region.
        for (int ii = 0; ii < types.length; ii++) {
            regionsList.add(types[ii].toString());
        }
        
        cacheRegionDefinitions = regionsList.toArray(new String[0]);

		TRACE.debugT(SIGNATURE, "Cache regions defined {0}.", new Object[] { cacheRegionDefinitions });

		connectionManager = ConnectionManager.getInstance();
		callbackManager = CallbackManager.getInstance();

        // lastSyncTime is static, so each new instance (for example after shutdown) restarts the
        // ten-minute resync window.
        lastSyncTime = System.currentTimeMillis();
		
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Synchronized on the class, so concurrent first callers cannot build two instances. The
	 * constructor runs inside this lock.
	 */
	public static synchronized CacheManager getInstance() {
		final String SIGNATURE = "getInstance()";
		TRACE.entering(SIGNATURE);

        if (singleton == null) {
            singleton = new CacheManager();
        }

        TRACE.exiting(SIGNATURE, singleton);
		return singleton;
	}

    /**
     * Only clears the static reference. Code that still holds the old instance can keep using it,
     * and its cmlManager and flags are left unchanged.
     */
    public static synchronized void destroy() {
        final String SIGNATURE = "destroy()";
        TRACE.entering(SIGNATURE);
        singleton = null;
        TRACE.exiting(SIGNATURE);
    }

	/**
	 * Stops and then restarts the CML manager. initializeCPACache and removeInCacheData call it to
	 * start from a reset region store. The method monitor keeps two restarts from interleaving.
	 */
	public synchronized void initializeCacheRegions() throws CPAException {

		final String SIGNATURE = "initializeCacheRegions()";
		TRACE.entering(SIGNATURE);

		cmlManager.stop();		
		cmlManager.start();	

		TRACE.debugT(SIGNATURE, "Cache regions initialized.");
	}

	/**
	 * Passes forceInitialize = false, so calling this again after a successful DIRECTORY or PCK
	 * initialization throws CPACacheException.
	 */
	public void initializeCPACache(CacheType cacheType) throws Exception {
		final String SIGNATURE = "initializeCPACache(CacheType)";
		TRACE.entering(SIGNATURE, new Object[] { cacheType });

        initializeCPACache(cacheType, false);

		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * Runs in this order: create the configuration root, migrate passwords, record the cache type,
	 * restart the regions, validate adapter metadata, and then (for DIRECTORY or PCK only) read
	 * all objects from the database under the cluster locks. Any CPAException from the database
	 * load is wrapped in a CPACacheException, and initialized stays false.
	 */
	public void initializeCPACache(CacheType cacheType, boolean forceInitialize) throws CPAException {
		final String SIGNATURE = "initializeCPACache(CacheType, boolean)";
		TRACE.entering(SIGNATURE, new Object[] { cacheType, new Boolean(forceInitialize) });

		// The guard only fires when a previous call finished the database load. With
		// forceInitialize = true everything is rebuilt over the existing state.
		if (initialized && !forceInitialize) {
			String error = "CPA Cache already initialized: " 
								+ this.cacheType.toString();
			CPACacheException cpaException = new CPACacheException(error);
			TRACE.throwing(SIGNATURE, cpaException);
			throw cpaException;
		}

		// Cleared before rebuilding, so a forced re-initialization that fails partway leaves the
		// cache reported as not initialized.
		initialized = false;

        ConfigurationAccess.createConfigRoot();
	    MigrationController.migratePwdsToSecureStore();
	    
		// Stored before the regions are rebuilt, so performCacheUpdate sees the new type even when
		// the later database load fails.
		this.cacheType = cacheType;

        initializeCacheRegions();

        // removes all adapter metadata schemas if several of them share the same logical key
        validateMetaDataConsistency();
	    
		// Other cache types skip the database load. Their cache starts empty and initialized()
		// keeps returning false.
		if ((cacheType == CacheType.DIRECTORY) || (cacheType == CacheType.PCK)) { 

			TRACE.infoT(SIGNATURE, "Trying to initialize local CPA cache from database.");

			try {
				long startTime = System.currentTimeMillis();
				lockAndReadCacheDataFromDB();
				initialized = true;
				long initTime = System.currentTimeMillis() - startTime;

                TRACE.infoT(SIGNATURE, 
						"CPA cache content read from database in {0} milliseconds.", 
						new Object[] { new Long(initTime) });

			} catch (CPAException ce) {
				TRACE.catching(SIGNATURE, ce);
				String error = "Local CPA cache not initialized. Reason: " + ce;
				CPACacheException cpaException = new CPACacheException(error, ce);
				TRACE.throwing(SIGNATURE, cpaException);
				throw cpaException;
			}
		}

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Removes this node's update-notification rows and clears the directory connection data. It
	 * then drops this singleton and the singletons of the collaborating managers, stops the CML
	 * manager and clears the flag. A failed delete is only traced, so shutdown always goes on to
	 * the remaining steps.
	 */
	public void shutdown() {
		final String SIGNATURE = "shutdown()";
		TRACE.entering(SIGNATURE);
		
		/*
		 * Delete all cache DB entries of this node
		 */
		int node_id = getCurrentNodeID();
		CacheDBAccess cacheDBAccess = null;
		try {
			cacheDBAccess = new CacheDBAccess();
			cacheDBAccess.setPreparedStatementForDeleteAllEntries(node_id); 
			cacheDBAccess.executeDelete();
		} catch (CPAException ce) {
			TRACE.catching(SIGNATURE, ce);
        } finally {
        	// The connection opened by the CacheDBAccess constructor is closed even when preparing
        	// or running the delete failed. A close failure is also only traced.
        	if (cacheDBAccess != null) {
        		try {
					cacheDBAccess.closeConnection();
				} catch (CPADBException e) {
					TRACE.catching(SIGNATURE, e);
				}
        	}
        }

        DirectoryAccess.clearConnectionData();

		// After this the static reference is null, but the rest of shutdown keeps working on this
		// object, including cmlManager.stop below.
		destroy();

        CallbackManager.destroy();
        ConnectionManager.destroy();
	    LocalAccessManager.destroy();
        LookupManager.destroy();
        NormalizationManager.destroy();
        SchemaManager.destroy();
        StartupManager.destroy();

		// Uses the field, which still refers to the manager this instance obtained, even though
		// the singletons around it have already been destroyed.
		cmlManager.stop();
	    
		initialized = false;

		TRACE.exiting(SIGNATURE);
	}
	
	public boolean initialized() {
		final String SIGNATURE = "initialized()";
		TRACE.entering(SIGNATURE);
		
		TRACE.exiting(SIGNATURE, new Boolean(initialized));
		return initialized;
	}

	public CacheType getCacheType() {
		final String SIGNATURE = "getCacheType()";
		TRACE.entering(SIGNATURE);

		TRACE.exiting(SIGNATURE, cacheType);
		return cacheType;
	}


    /**
     * Runs one delayed cache update on an engine thread. The delay is the value in milliseconds
     * computed by triggerInvalidationAsNewThread.
     */
    class CacheUpdateRunnable implements Runnable {
      
        private long delay = 0;
        
        public CacheUpdateRunnable(long ms) {
            final String SIGNATURE = "CacheUpdateRunnable(long)";
            TRACE.entering(SIGNATURE, new Object[] { new Long(ms) });
            
            delay = ms;
            
            TRACE.exiting(SIGNATURE);
        }

        /**
         * @see java.lang.Runnable#run()
         */
        public void run() {
           
            final String SIGNATURE = "CacheUpdateRunnable.run()";
            TRACE.entering(SIGNATURE);
            
            Thread currentThread = Thread.currentThread();

            TRACE.debugT(SIGNATURE, "Waiting for {0} milliseconds.", new Object[] { new Long(delay) });
            
            try {
                // If the thread is interrupted during the wait, run returns without updating. The
                // update is skipped rather than started early.
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                TRACE.catching(SIGNATURE, e);
                TRACE.warningT(SIGNATURE, "Thread {0} was interrupted.", new Object[] { currentThread });
                // the service that scheduled the update stops: it is not performed
                TRACE.exiting(SIGNATURE);
                return;
            }
            
            TRACE.infoT(SIGNATURE, "Cache update is getting started.");
            
            try {
                // With forceFullRefresh false, the update is a delta unless the FirstStartup flag
                // is still missing. The returned parse-error info is discarded and exceptions are
                // only traced, because no caller is waiting for the result.
                performCacheUpdate(false, false);
            } catch (Exception ex) {
                TRACE.catching(SIGNATURE, ex);
            }

            TRACE.exiting(SIGNATURE);
        }
    }

    /**
     * The java.util.Timer variant, used when no engine service context is available. The delay
     * comes from Timer.schedule instead of a sleep.
     */
    class CacheUpdateTask extends TimerTask {
        
        /**
         * @see java.util.TimerTask#run()
         */
        public void run() {
            
            final String SIGNATURE = "CacheUpdateTask.run()";
            TRACE.entering(SIGNATURE);
            
            TRACE.infoT(SIGNATURE, "Cache update is getting started.");
            
            try {
                performCacheUpdate(false, false);
            } catch (Exception ex) {
                TRACE.catching(SIGNATURE, ex);
            }

            TRACE.exiting(SIGNATURE);
        }        
    }
        
    /**
     * Schedules one asynchronous cache update and returns at once. The property is read in
     * seconds: "12" gives 12000 ms, and a missing or non-numeric value falls back to 5000 ms. With
     * a service context the engine thread system runs a CacheUpdateRunnable. Otherwise a new Timer
     * runs a CacheUpdateTask.
     */
    public void triggerInvalidationAsNewThread() throws CPACacheException {

        final String SIGNATURE = "triggerInvalidationAsNewThread()";
        TRACE.entering(SIGNATURE);

        // read properties
        long updateDelay = CACHE_UPDATE_DELAY * 1000;
        try {
            int delay = Integer.parseInt(StartupManager.getProperty("cacheUpdateDelay", Integer.toString(CACHE_UPDATE_DELAY)));
            // Multiplies by 1000L so the result is computed in long arithmetic. Large second
            // values cannot wrap around as int multiplication would.
            updateDelay = delay * 1000L;
        } catch (Exception ex) {
            TRACE.debugT(SIGNATURE, "Using default of {0} seconds.", new Object[] { new Integer(CACHE_UPDATE_DELAY) });
        }
                
        TRACE.infoT(SIGNATURE, "Schedulding cache update timer event to start in {0} seconds.", new Object[] { new Long(updateDelay/1000) });

        ApplicationServiceContext serviceContext = ServiceFrameImpl.getServiceContext();
        
        if (serviceContext != null) {               
            ThreadSystem threadSystem = serviceContext.getCoreContext().getThreadSystem();
            CacheUpdateRunnable runnable = new CacheUpdateRunnable(updateDelay);
            threadSystem.startThread(runnable, false);                    
        } else {
            Timer timer = new Timer();
            timer.schedule(new CacheUpdateTask(), updateDelay);            
        }
        
        TRACE.exiting(SIGNATURE);
    }    

    /**
     * Rebuilds the in-memory state from the database after a failed full refresh. It re-parses the
     * schemas and reloads all objects without taking the cluster locks. It never throws and always
     * returns a non-null error info. The info records the original failure ex as a global error in
     * both the success and the failure case.
     */
    public DirectoryDataParseErrorInfo resyncFromDB(DirectoryDataParseErrorInfo parseErrorInfo, Exception ex) { 

        final String SIGNATURE = "resyncFromDB(Connection, ConfigurationAccess, DirectoryDataParseErrorInfo, Exception)";
        TRACE.entering(SIGNATURE, new Object[] { parseErrorInfo, ex } );

        try {
            TRACE.debugT(SIGNATURE, "Trying to resync CPACache memory state from DB.");

            long startTime = System.currentTimeMillis();
            SchemaManager.getInstance().parseAvailableSchemas();
            reloadCacheDataFromDB();
            long initTime = System.currentTimeMillis() - startTime;

            TRACE.infoT(SIGNATURE, 
                    "CPA cache content read from database in {0} milliseconds.", 
                    new Object[] { new Long(initTime) });

            // Callers may pass null when no parse errors were collected yet. A fresh container is
            // then created so the global error can be attached.
            if (parseErrorInfo == null) {
                parseErrorInfo = new DirectoryDataParseErrorInfo();
            }

            // The global error is added even when the reload worked, so callers still see the
            // refresh itself as failed.
            String error = "The full cache refresh failed, but existing cache data was reloaded from the local DB.";
            ParseError globalParseError = new ParseError(error, ex);
            parseErrorInfo.addGlobalParseError(globalParseError);                    

        } catch (Exception frex) {
            TRACE.catchingFatal(SIGNATURE, frex);

            if (parseErrorInfo == null) {
                parseErrorInfo = new DirectoryDataParseErrorInfo();
            }
            
            // When the reload also fails, two entries are added: the reload failure with its own
            // cause, then the original refresh failure with ex.
            String error = "Failed to reinitialize CPACache from local DB after failed full cache refresh.";
            ParseError globalParseError = new ParseError(error, frex);
            parseErrorInfo.addGlobalParseError(globalParseError);                    
            
            String orgError = "The full cache refresh failed.";
            ParseError orgGlobalParseError = new ParseError(orgError, ex);
            parseErrorInfo.addGlobalParseError(orgGlobalParseError);                    
        }

        TRACE.exiting(SIGNATURE, parseErrorInfo);
        return parseErrorInfo;
    }
    
	/**
	 * Creates a new parser per call, in full or delta mode, and lets it write the stream into the
	 * central cache. performCacheUpdate treats a null result as a fully successful parse.
	 */
	public DirectoryDataParseErrorInfo updateCacheWithDirectoryData(InputStream directoryUpdateData, boolean isFullRefresh) throws CPAException {

		final String SIGNATURE = "updateCacheWithDirectoryData(InputStream, boolean)";
		// A fixed placeholder is traced instead of the input stream, so the stream is not read or
		// rendered by tracing.
		TRACE.entering(SIGNATURE, new Object[] { "CacheUpdateXMLDummy", Boolean.valueOf(isFullRefresh) });

		DirectoryDataParser directoryDataParser = new DirectoryDataParser(isFullRefresh);

		DirectoryDataParseErrorInfo parseError = directoryDataParser.updateCentralCache(directoryUpdateData);

		TRACE.exiting(SIGNATURE, parseError);
		return parseError;
	}
	
	/**
	 * Same as updateCacheWithDirectoryData, except that the parser's updateCentralCacheTest entry
	 * point is called.
	 */
	public DirectoryDataParseErrorInfo updateCacheWithDirectoryDataTest(InputStream directoryUpdateData, boolean isFullRefresh) throws CPAException {

		final String SIGNATURE = "updateCacheWithDirectoryDataTest(InputStream, boolean)";
		TRACE.entering(SIGNATURE, new Object[] { "CacheUpdateXMLDummy", Boolean.valueOf(isFullRefresh) });

		DirectoryDataParser directoryDataParser = new DirectoryDataParser(isFullRefresh);

		DirectoryDataParseErrorInfo parseError = directoryDataParser.updateCentralCacheTest(directoryUpdateData);

		TRACE.exiting(SIGNATURE, parseError);
		return parseError;
	}

	/**
	 * Requires the DIRECTORY cache type. It takes the cluster locks, sends update callback 1,
	 * fetches full or delta XML from the directory, buffers it to a temp file, parses it into the
	 * cache, and sends update callback 2. It then confirms the result to the directory, writes a
	 * history row, releases CU and deletes the temp file. Failures while fetching, parsing or
	 * confirming are collected in the returned info. Only failures to get the locks, or to reach
	 * the cluster controller, propagate as exceptions. A null return means everything succeeded.
	 */
	public DirectoryDataParseErrorInfo performCacheUpdate(boolean forceFullRefresh, boolean fullXsdRefresh) throws CPAException {
		final String SIGNATURE = "performCacheUpdate(boolean)";
		TRACE.entering(SIGNATURE, new Object[] { new Boolean(forceFullRefresh) });

		DirectoryDataParseErrorInfo parseErrorInfo = null;

        ClusterController cc = StartupManager.getClusterController();
        // Set when acquiring the locks throws CPAClusterException. The outer finally then skips
        // releasing CU, because this call may not own it.
        boolean keepLockAfterTimeout = false; 

		// Checked before any lock is taken, so a wrong cache type leaves the cluster locks
		// untouched.
		if (cacheType != CacheType.DIRECTORY) {
			String error = 
				"Central CPA cache updated cannot be triggered, because the cache "
				+ "was not initilized for DIRECTORY access.";

			CPACacheException cpaException = new CPACacheException(error);

			TRACE.throwing(SIGNATURE, cpaException);
			throw cpaException;
		}

		HttpURLConnection directoryDataConnection = null;
		
		/*
		 * Temporary file handler
		 */
		TempFileHandler tmpFileHandler = null;

		try {
            
            // Tracks whether GM was obtained, so the finally below releases GM only if this call
            // set it.
            boolean GMlocked = false;
            
            try {
                // set the GM lock, wait for release of the DB lock, then set the CU lock
                
                cc.blockAndSetLock("GM", StartupManager.getLockTimeoutProperty());
                GMlocked = true;

                // lockAndReadCacheDataFromDB holds DB as a shared lock while nodes read the
                // tables. Waiting for its release here keeps an update from starting during such a
                // read.
                cc.blockForLockRelease("DB", StartupManager.getLockTimeoutProperty());
                 
                cc.blockAndSetLock("CU", StartupManager.getLockTimeoutProperty());
                
            } catch (CPAClusterException exc) {
                // timeout occured, LOCK CU not set
                keepLockAfterTimeout = true;
                throw exc;
            } finally {
                  // GM is held only while checking and setting the other locks.
                  // lockAndReadCacheDataFromDB takes GM in the same way, so a reader and this
                  // updater cannot both pass their checks at the same moment.
                  if (GMlocked) {
                      cc.releaseLock("GM");
                  }
            }
            // GM lock is released now; CU is locked
			
			Date currentTime = new Date(System.currentTimeMillis());

			// Any stored value counts as not first startup. The flag is absent only until an
			// update completes without a global error, which then stores "false".
			boolean firstStartup = FlagAccess.getFlagValue("FirstStartup") == null;
			TRACE.debugT(SIGNATURE, "First startup: {0}", new Object[] { new Boolean(firstStartup) } );

			// Same as forceFullRefresh || firstStartup. The very first update is therefore always
			// full, whatever the caller asked for.
			boolean fullRefresh = forceFullRefresh ? true : firstStartup;
			if (forceFullRefresh) {
				TRACE.debugT(SIGNATURE, "Full refresh forced.");
			}
			
			DirectoryAccess dirAccess = new DirectoryAccess();

			// get XML
			InputStream directorySocketInputStream = null;
			
			int contentLength;
			InputStream directoryDataStream = null;
			boolean updateSend = false;	
			
			// The handler buffers the directory XML and later writes the history row. Its temp
			// file is removed in the outer finally whatever happens in between.
			tmpFileHandler = new TempFileHandler(fullRefresh);

			try {
				long startTimeTx = System.currentTimeMillis();
				// Update callback 1 is sent before anything is fetched. Once this inner try is
				// entered, the finally below makes sure callback 2 is also attempted.
				UpdateCallbackManager.getInstance().performCallback(1,true);
				long retrieveTimeTx = System.currentTimeMillis() - startTimeTx;

				TRACE.infoT(SIGNATURE, 
				"CPA cache performed update callback in {0} milliseconds.", 
				new Object[] { new Long(retrieveTimeTx) });		
			
				
				long startTime = System.currentTimeMillis();
				if (fullRefresh) {
						TRACE.debugT(SIGNATURE, "Starting full cache refresh.");	
						directoryDataConnection = dirAccess.getFullCacheUpdateXML();
				} else {
					TRACE.debugT(SIGNATURE, "Starting delta cache refresh.");
			        TRACE.debugT(SIGNATURE, "FX mode = " + fullXsdRefresh);
			        // fullXsdRefresh is passed to the directory only in delta mode. In full mode
			        // it affects only the history type recorded below.
			        directoryDataConnection = dirAccess.getDeltaCacheUpdateXML(fullXsdRefresh);
				}				
				
					directorySocketInputStream = directoryDataConnection.getInputStream();
					// HttpURLConnection returns -1 here when the server sends no length. That
					// value is passed on to bufferDirectoryXML as is.
					contentLength = directoryDataConnection.getContentLength();
					// Copying the response to a temp file first lets the socket and HTTP
					// connection be released before the parse, which may take much longer.
					directoryDataStream = tmpFileHandler.bufferDirectoryXML(contentLength, directorySocketInputStream);
				
					// dispose Http connection
					try {
						// Closing failures are only traced. The buffered copy is already complete,
						// so parsing goes ahead.
						directorySocketInputStream.close();
						if (directoryDataConnection != null) {
							directoryDataConnection.disconnect();
						}
					} catch (IOException ioe) {
						TRACE.traceThrowable(300, "Cannot close directory socket input stream", ioe);
					}

				long retrieveTime = System.currentTimeMillis() - startTime;

				TRACE.debugT(SIGNATURE, 
					"CPA cache update XML read from Integration Directory in {0} milliseconds.", 
					new Object[] { new Long(retrieveTime) });		

				startTime = System.currentTimeMillis();
				parseErrorInfo = updateCacheWithDirectoryData(directoryDataStream, fullRefresh);
				retrieveTime = System.currentTimeMillis() - startTime;

				TRACE.debugT(SIGNATURE, 
					"The CPA cache service was updated with Integration Directory data in {0} milliseconds.", 
					new Object[] { new Long(retrieveTime) });		

				// Only a global error blocks storing the flag. A result that carries only
				// per-object errors still ends first-startup mode, so the next update is a delta.
				if (((parseErrorInfo == null) || ! parseErrorInfo.hasGlobalError()) && firstStartup) {
					FlagAccess.storeFlagValue("FirstStartup", "false");
				}
				
				
				startTimeTx = System.currentTimeMillis();
				UpdateCallbackManager.getInstance().performCallback(2,true);
				// Set only after callback 2 returned normally. If callback 2 itself throws, the
				// finally sends it once more.
				updateSend = true;
				retrieveTimeTx = System.currentTimeMillis() - startTimeTx;

				TRACE.debugT(SIGNATURE, 
				"CPA cache performed update callback in {0} milliseconds.", 
				new Object[] { new Long(retrieveTimeTx) });		
			
			
			} catch (Exception ex) {
				TRACE.catching(SIGNATURE, ex);
				TRACE.debugT(SIGNATURE, "CPA Cache not updated with directory data. Reason: {0}", new Object[] { ex });

				// Errors here are turned into a global parse error instead of being thrown.
				// Callers therefore get an error info, and the confirmation and history steps
				// still run.
				if (parseErrorInfo == null) {
					parseErrorInfo = new DirectoryDataParseErrorInfo();
				}
				String error = "CPA Cache not updated with directory data.";
				ParseError globalParseError = new ParseError(error, ex);
				parseErrorInfo.addGlobalParseError(globalParseError);					
			
			} finally {
					// Runs whenever callback 2 was not sent, including when callback 1 or the
					// fetch failed. A failure of this retry is only traced.
					if (!updateSend) {
						TRACE.warningT(SIGNATURE, "Update event not send because of some prior exception. Trying to send it now...");
						long startTimeTx = System.currentTimeMillis();
							try {
								UpdateCallbackManager.getInstance().performCallback(2,true);
								TRACE.warningT(SIGNATURE, "update event was successfuly send.");
							} catch (CPAException e) {
								TRACE.catching(SIGNATURE, e); 
								TRACE.debugT(SIGNATURE, "Unable to send update event. Reason: " + e.toString());
							}
						long retrieveTimeTx = System.currentTimeMillis() - startTimeTx;
						TRACE.debugT(SIGNATURE, 
							"CPA cache performed update callback in {0} milliseconds.", 
							new Object[] { new Long(retrieveTimeTx) });		
					}

					try {
					
							// A non-null info is marked with the refresh mode before the negative
							// confirmation. A null info is passed as is, which the confirmation
							// treats as success.
							if (parseErrorInfo != null) {
								TRACE.warningT(SIGNATURE, "Error while parsing the CacheUpdate XML. Trying to invoke negative confirmation.");

								if (fullRefresh) {
								parseErrorInfo.setFullRefreshMode();
							} else {
								parseErrorInfo.setDeltaRefreshMode(fullXsdRefresh);
							}
						} else {
							TRACE.debugT(SIGNATURE, "CacheUpdate XML successfully parsed. Trying to invoke confirmation.");
						}
						dirAccess.invokeConfirmationURL(parseErrorInfo);
					} catch (Exception ex) {
						TRACE.catching(SIGNATURE, ex);
						TRACE.debugT(SIGNATURE, "Confirmation handling failed. Reason: {0}", new Object[] { ex });

						// A failed confirmation becomes a global error, so the status computed
						// next reflects it.
						if (parseErrorInfo == null) {
							parseErrorInfo = new DirectoryDataParseErrorInfo();
						}
						String error = "Confirmation handling failed.";
						ParseError globalParseError = new ParseError(error, ex);
						parseErrorInfo.addGlobalParseError(globalParseError);
					}

					// Status is "S" only for a null info, "E" when the info has a global error,
					// and "W" otherwise. For example, a parse that reported only per-object errors
					// is recorded as "W".
					try {
						String status = "";
						if (parseErrorInfo == null) {
							status = "S";
						} else if (parseErrorInfo.hasGlobalError()) {
							status = "E";
						} else {
							status = "W";
						}
						
						// The type is "F" for full and "C" for delta, but fullXsdRefresh overrides
						// both. performCacheUpdate(true, true) therefore records "X".
						String type = fullRefresh ? 
								"F" : "C";

						if (fullXsdRefresh) {
							type = "X";
						}

						// The history write is last and its failure is only logged, so it never
						// changes the returned info.
						tmpFileHandler.writeHistoryInDB(currentTime, type, status, parseErrorInfo);
					} catch (Exception ex) {
						TRACE.errorT(SIGNATURE, "Writing update history entry to DB failed.", ex);
					}

					}
		} finally {

			// release lock CacheUpdate
            if (!keepLockAfterTimeout) {
                // Released only when this call got past the lock phase. That phase either set CU
                // or threw something other than CPAClusterException.
                cc.releaseLock("CU");
            }
			try {
				// tmpFileHandler is still null if the lock phase or the first-startup read threw.
				// The check avoids a NullPointerException that would hide the original exception.
				if (tmpFileHandler != null) {
					tmpFileHandler.deleteDirectoryXML();
				}
			} catch (Exception e) {
				TRACE.catching(SIGNATURE, e);
			}
		}

		TRACE.exiting(SIGNATURE, parseErrorInfo);
		return parseErrorInfo;
	}

    /**
     * Sets GM, waits for CU to be free and takes DB as a shared lock, then releases GM. It reloads
     * all objects and releases the shared DB lock in a finally. Because the DB lock is shared,
     * several nodes can read at once, while performCacheUpdate waits until none of them holds it.
     * If the lock phase throws, DB was never taken and the exception propagates.
     */
    private void lockAndReadCacheDataFromDB() throws CPAException {
        final String SIGNATURE = "lockAndReadCacheDataFromDB()";
        TRACE.entering(SIGNATURE);

        ClusterController cc = StartupManager.getClusterController();
        
        boolean GMlocked = false;
  
        // set the GM lock, wait for release of the CU lock, then set the shared DB lock
        try {
            
            cc.blockAndSetLock("GM", StartupManager.getLockTimeoutProperty());
            GMlocked = true;

            cc.blockForLockRelease("CU", StartupManager.getLockTimeoutProperty());

            cc.setSharedLock("DB");
            
        } finally {
            // GM is released even when waiting for CU times out. The exception from the lock phase
            // still leaves the method before any data is read.
            if (GMlocked) {
               cc.releaseLock("GM");
            }
              
          }
        // DB is shared locked now
        try {
            reloadCacheDataFromDB();
        } finally {
            // release shared db lock
            cc.releaseSharedLock("DB");
        }

        TRACE.exiting(SIGNATURE);
    }

	/**
	 * Removes this node's pending rows from XI_AF_CACHE_UPDT, then reads every object type table
	 * row by row into the cache. For attribute-extended objects it checks the schema and fills in
	 * passwords. Once all types are in, it fires the add callback for each kept object and marks
	 * the StartupManager as initialized from the database. Failures that are not handled per
	 * object end as a CPADBException. SQLUtil.finalizeDB then releases the connection, the
	 * statement and the last result set.
	 */
	private void reloadCacheDataFromDB() throws CPAException {

		final String SIGNATURE = "reloadCacheDataFromDB()";
		TRACE.entering(SIGNATURE);

		Connection connection =  null;
		Statement stmt = null;
		ResultSet rs = null;
		
		ArrayList<CPAObject> list = new ArrayList<CPAObject>();       

		try {
			connection = connectionManager.getConnection();

			stmt = connection.createStatement();
			CPAObjectType[] cpaObjectTypes = InternalCPAObjectType.getAllCPAObjectTypes();
			CPAObject cpaObject;
			String sql = null;

			// Prepare SchemaManager for reloading Adapter Metadata objects from DB
			SchemaManager schemaManager = SchemaManager.getInstance();
			
			// clear delta updates
			int node_id = -1;
			// A failure here, including the -1 node id used when no cluster monitor exists, is
			// only logged and the full reload goes on.
			try {
				node_id = getCurrentNodeID();
				sql = "DELETE FROM XI_AF_CACHE_UPDT WHERE NODE_ID = " + node_id;
				stmt.executeUpdate(sql);
			} catch (Exception e) {
				TRACE.errorT(SIGNATURE, "Could not delete NODE_ID = " + node_id + " FROM XI_AF_CACHE_UPDT table", e);
			}

			for (int i = 0; i < cpaObjectTypes.length; i++) {
				// This object is only a template for building the SELECT statement of its type.
				// The real objects are created from each row below.
				cpaObject = CPAObjectAccessor.create(cpaObjectTypes[i]);
	
				// Create Statement for current CPAObject type
				sql = DBAccess.createSelectAllSQL(cpaObject);
	
				// The same Statement is reused for each type. The result set of the previous type
				// is closed at the end of its loop pass.
				rs = stmt.executeQuery(sql);
	
				while (rs.next()) {
					try {
						// Create CPAObject from ResultSet.
						cpaObject = CPAObjectAccessor.create(cpaObjectTypes[i], rs);
	
                        // Add all CPAObjects to chache
						addCacheItem(cpaObject);
						list.add(cpaObject);

					    if (cpaObject instanceof AttributeExtendedCPAObject) {
					        
					        AttributeExtendedCPAObject attribExtObj = (AttributeExtendedCPAObject)cpaObject;
					        
					        boolean ignore = false;
					        
					        try {
					            // Load the adapter type schema definition of the object
					            if (SQLUtil.getAdapterTypeSchemaKey(attribExtObj) != null) {
					                schemaManager.getSchemaDefinition(attribExtObj);	
					            }
					        } catch (Exception ex) {
					            TRACE.catching(SIGNATURE, ex);
					            // schema couldn't be found or parsed -> ignore the object
	                            TRACE.debugT(SIGNATURE, "Schema not available for {0}. Ignoring invalid AttributeExtendedCPAObject {1} with Id {2}.",
          		                        new Object[] {SQLUtil.getAdapterTypeSchemaKey(attribExtObj, true), attribExtObj.getObjectName(), attribExtObj.getObjectId()});
	                            removeCacheItem(cpaObject);
	                            ignore = true;
					        }
					        
					        
					        if (!ignore) {
					            try {
					                // A CPAException here marks the object invalid. It is recorded
					                // in InvalidChannelStore, removed from the cache and removed
					                // from the callback list, and loading goes on with the next
					                // row.
					                updatePwdFiledsOfAttributes(attribExtObj);
					            } catch (CPAException ex) {
	                                TRACE.traceThrowable(500, "Invalid AttributeExtendedCPAObject", ex);
		                            TRACE.errorT(SIGNATURE, "Object not compatible {0}. Ignoring invalid AttributeExtendedCPAObject {1} with Id {2}.",
		                            		new Object[] {SQLUtil.getAdapterTypeSchemaKey(attribExtObj, true), attribExtObj.getObjectName(), attribExtObj.getObjectId()});
		                            InvalidChannelStore.getInstance().addInvalidChannel(cpaObject);
		                            removeCacheObjectDataFromCache(attribExtObj);
		                            list.remove(cpaObject);
					            }
					        }
					    }
                   } catch (CPAObjectException coe) {
						// A row that cannot be turned into an object aborts the whole reload. The
						// outer catch then wraps this CPADBException once more.
						TRACE.catching(SIGNATURE, coe);
						String error =
							"Could not read " + cpaObject.getObjectName() +
							" CPAObject from DB. Reason: " + coe;
						CPADBException cpaException = new CPADBException(error, coe);
						TRACE.throwing(SIGNATURE, cpaException);
						throw cpaException;
					}
            }// while
				if (rs != null) {
					rs.close();
				}
			}

            // Callbacks start only after every type has been loaded, so listeners run against a
            // fully populated cache.
            Iterator<CPAObject> iterator = list.iterator();
            while (iterator.hasNext()) {
                CPAObject cpaObj = iterator.next();
                // this code added to handle errors in listeners. 
                //it is required so that all listeners get invoked
                try{
                	processCallbacks(1,cpaObj );
                }
                catch(Exception e){
                	StringBuffer msg = new StringBuffer();
                	msg.append("Error in object Callback:");
                	msg.append("  Object --> " + cpaObj.getStringRepresentation());
                	msg.append("  Event --> 1");
                	TRACE.errorT(SIGNATURE, msg.toString(), e);
                }
            }

            // Reached only when the whole loop and the callback pass finished without an exception
            // escaping.
            StartupManager.getInstance().setInitializedFromDB();
            
		} catch (Exception ex) {
			TRACE.catching(SIGNATURE, ex);
			String error =
				"Could not read CPAObject from DB. Reason: " + ex;
			CPADBException cpaException = new CPADBException(error, ex);
			TRACE.throwing(SIGNATURE, cpaException);
			throw cpaException;
		} finally {
			
			SQLUtil.finalizeDB(connection, stmt, rs);
			
		}

		TRACE.exiting(SIGNATURE);
	}

    
    
    /**
     * Loads the stored passwords of one attribute-extended object into memory. Dummy wildcard
     * bindings are skipped. For the others, the schema's password attribute names are read from
     * the protected configuration section under the prefix objectId + "_" (id ab12 gives ab12_).
     * The values are stored on the schema-managed object, and the Attributes string is rewritten
     * with scrambled password values.
     */
    public void updatePwdFiledsOfAttributes(AttributeExtendedCPAObject attribExtObj) throws CPAException {
        
        final String SIGNATURE = "updatePwdFiledsOfAttributes(AttributeExtendedCPAObject)";
        
        if (attribExtObj instanceof BindingImpl && IcoWildcardUtil.isDummyBinding((BindingImpl)attribExtObj)) {
            
            if (TRACE.beLogged(Trace.SEVERITY_DEBUG)) {
                TRACE.debugT(SIGNATURE, "Skip pwd field handling for binding {0} as it was determined to be a dummy one.",
                        new Object[] {attribExtObj.getObjectId()});
            }
            
            return;
        }
        
        ConfigurationAccess configAccess = new ConfigurationAccess();
        
        try {
            configAccess.openProtectedConfigSectionForRead();
            
            // Assumes the object is an AttributeExtendedCPAObjectImpl. Any other implementation
            // throws ClassCastException here and is not caught in this method.
            SchemaManagedCPAObject schemaManagedObject = ((AttributeExtendedCPAObjectImpl)attribExtObj).getSchemaManagedObject();
            List<String> pwdAttributeNames = schemaManagedObject.getPwdAttributeNames();
            
            String prefix = attribExtObj.getObjectId() + "_";
            Map<String, String> pwds = configAccess.readConfigEntries(prefix, pwdAttributeNames); 
            
            // store the pwds in the attribExtObj
            schemaManagedObject.setPwdAttributes(pwds);
            
            String attributes = attribExtObj.getAttributes();
            String enrichedAttributes = Util.enricheAttributesWithScrambledPwds(attributes, pwds, null);
            // The enriched string replaces the object's Attributes field in place, so the cached
            // object itself carries the scrambled passwords.
            CPAObjectAccessor.setValueAsString(attribExtObj, "Attributes", enrichedAttributes);
            
        } finally {
            // The configuration is closed even when reading failed. A close failure is only
            // traced, so it cannot hide the exception that is already propagating.
            try {
                configAccess.closeConfiguration();
            } catch (Exception e) {
                TRACE.catching(SIGNATURE, e);
            }
        }
    }
    
	/**
	 * Passing null makes the other overload open its own connection from connectionManager.
	 */
	public void clearCacheDB() throws CPAException {
		final String SIGNATURE = "clearCacheDB()";
		TRACE.entering(SIGNATURE);

		// delegate to clearCacheDB(Connection connection)
		clearCacheDB(null);
		
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Empties every CPA object type table. The in-memory regions are left untouched. A
	 * SQLException is wrapped in a CPADBException, and other exceptions propagate unchanged.
	 */
	public void clearCacheDB(Connection connection) throws CPAException {
		final String SIGNATURE = "clearCacheDB(Connection)";
		TRACE.entering(SIGNATURE, new Object[] { connection });

		// are we running in a transaction
		boolean transactional = connection != null;

		Statement stmt = null;

		try {
			if (!transactional) {
				connection = connectionManager.getConnection();
			}

			stmt = connection.createStatement();

			CPAObjectType[] cpaObjectTypes = InternalCPAObjectType.getAllCPAObjectTypes(); 

			String sql = null;

			for (int i = 0; i < cpaObjectTypes.length; i++) {
			    // No WHERE clause: every row of each type table is removed, for every node.
			    sql = "DELETE FROM " + Constants.getTableName(cpaObjectTypes[i]);
				stmt.executeUpdate(sql);
			}

			TRACE.infoT(SIGNATURE, "CPA cache DB successfully cleared.");
		} catch (SQLException ex) {
			TRACE.catching(SIGNATURE, ex);
			String error = "Could not clear Cache DB. Reason: " + ex;
			CPADBException cpaException = new CPADBException(error, ex);
			TRACE.throwing(SIGNATURE, cpaException);
			throw cpaException;
		} finally {
		    
		    SQLUtil.finalizeDB(connection, stmt, transactional);
		    
		}

		TRACE.exiting(SIGNATURE);
	}
	

  /**
   * Groups the adapter metadata rows by type, namespace and software component version. If any
   * group holds more than one row, the whole table is deleted, not only the duplicates, and a
   * history row is written. For example, two rows with the same triple give SCHEMACOUNT 2, and all
   * metadata rows are then removed. Every failure is only logged, so initialization never stops
   * here.
   */
  public void validateMetaDataConsistency() {
		final String SIGNATURE = "validateMetaDataConsistency()";
		TRACE.entering(SIGNATURE);

        Connection connection = null;
        Statement stmt = null;
        ResultSet rs = null;

		try {

			boolean duplicatesFound = false;
			String sql = "SELECT ADAPTERTYPE, ADAPTERNS, ADAPTERSWCV, COUNT(*) AS SCHEMACOUNT FROM "
			+ Constants.getTableName(InternalCPAObjectType.ADAPTERTYPE_METADATA) 
			+ " GROUP BY ADAPTERTYPE, ADAPTERNS, ADAPTERSWCV";

			connection = connectionManager.getConnection();
			stmt = connection.createStatement();
			rs = stmt.executeQuery(sql);
						
			// The loop reads all groups before deciding anything, so each duplicate key is traced
			// before the delete.
			while (rs.next()) {
				int count = rs.getInt("SCHEMACOUNT");
				if (count > 1) {
					duplicatesFound = true;
					String adapterType = rs.getString("ADAPTERTYPE");
					String adapterNS = rs.getString("ADAPTERNS");
					String adapterSWCV = rs.getString("ADAPTERSWCV");
					// The key with "|" separators is used only in the trace message.
					String logicalKey = adapterType + "|" + adapterNS + "|" + adapterSWCV; 
					TRACE.errorT(SIGNATURE,
													"Multiple schemas ({0}) with the same logical key have been found: {1}", 
													new Object[] { new Integer(count), logicalKey });
				}
			}

			if (duplicatesFound) {
			
				String error1 = 
							"Adapter metadata inconsistency detected. "
							+ "Removing all adapter metadata schemas from the database.";

				TRACE.errorT(SIGNATURE, error1);

				sql = "DELETE FROM " + Constants.getTableName(InternalCPAObjectType.ADAPTERTYPE_METADATA);
				
				// Runs on the same Statement once the result set has been fully read.
				stmt.executeUpdate(sql);

				TRACE.warningT(SIGNATURE, "{0} adapter metadata schemas have been removed.");
				
				String error2 = 
							"This error usually means, that you have a (de)central SAP XI J2EE Adapter Engine and the PCK installed \n"
							+ "on a single machine at the same time. This is not supported. \n"
							+ "To recover from this situation you'll need to do the following: \n"
							+ "In case that you've intended to run a (de)central Adapter Engine you'll need to trigger a full cache refresh. \n"
							+ "In case of the PCK you'll need to redeploy the PCK table content SDA (or alternatively the complete PCK SCA).";

				TRACE.errorT(SIGNATURE, error2);
				
				// The history row uses type "V" and status "E". It is written with its own
				// DBAccess.writeToDB call, and a failure there falls into the catch below.
				History history = new History(new Date(), "V", null, "E", error1 + "\n" + error2);
										
				DBAccess.writeToDB(history);
				TRACE.debugT(SIGNATURE, "AdapterMetadata validation error history entry successfully written to DB.");
			} else {
				TRACE.infoT(SIGNATURE, "The adapter meta data consistency has been successfully validated.");
			}
			
		} catch (Exception ex) {
			String error =
					"Could not validate the adapter meta data consistency. Reason: " + ex;
				TRACE.errorT(SIGNATURE, error, ex);
		} finally {
			try {
				if (rs != null) {
					rs.close();
				}
				if (stmt != null) {
					stmt.close();
				}
				if (connection != null) {
					connection.close();
				}				
			} catch (SQLException ex) {
				TRACE.catching(SIGNATURE, ex);
			}
		}
    	
		TRACE.exiting(SIGNATURE);

  }


    /**
     * Looks up the item's own cache key in the named region. The item's region is not checked
     * against regionName.
     */
    public boolean cacheItemExistsInRegion(String regionName, AbstractCacheItem cacheItem) {
        
        final String SIGNATURE = "cacheItemExistsInRegion(String, AbstractCacheItem)";
        TRACE.entering(SIGNATURE, new Object[] {regionName, cacheItem});
        
        return cmlManager.exists(regionName, cacheItem.getCacheKey());
    }

    /**
     * The stored value is cast to AbstractCacheItem. getCacheItemDataFromRegion treats a null
     * result as absent.
     */
    public AbstractCacheItem getCacheItemFromRegion(String regionName, String key) throws CPACacheException {
        
        final String SIGNATURE = "getCacheItemFromRegion(String, String)";
        TRACE.entering(SIGNATURE, new Object[] {regionName, key});
        
        return (AbstractCacheItem)cmlManager.getCPAObject(regionName, key);
    }

    /**
     * Returns the data held by the cached item, or null when no item is stored under the key.
     */
    public Object getCacheItemDataFromRegion(String regionName, String key) throws CPACacheException {
        
        final String SIGNATURE = "getCacheItemDataFromRegion(String, String)";
        TRACE.entering(SIGNATURE, new Object[] {regionName, key});
        
        Object cacheItemData = null;  
        AbstractCacheItem cachItem = getCacheItemFromRegion(regionName, key);
        
        if (cachItem != null) {
            cacheItemData = cachItem.getCacheData();
        }

        TRACE.exiting(SIGNATURE, cacheItemData);
        return cacheItemData;
    }

    public Set<String> getCacheKeySetFromRegion(String regionName) throws CPACacheException {
        
        final String SIGNATURE = "getCacheKeySetFromRegion(String)";
        TRACE.entering(SIGNATURE, new Object[] {regionName});
           
        return cmlManager.getKeySetForGroup(regionName);
        
    }

    public Collection<CPAObject> getCacheItemsFromRegion(String regionName) throws CPACacheException {
        
        final String SIGNATURE = "getCacheItemsFromRegion(String)";
        TRACE.entering(SIGNATURE, new Object[] {regionName});
   
        return cmlManager.getValuesForGroup(regionName);
    }

	/**
	 * Returns an empty list when the type or the namespace is null. Otherwise it builds the
	 * partial key as the channel type name, ":", the adapter type, "," and the namespace. For type
	 * T and namespace N the key is "<channel type>:T,N". The double cast is unchecked and relies
	 * on the partial-key index returning only channels for such keys.
	 */
	public LinkedList<Channel> getChannelsByAdapterType(String adapterType, String adapterNamespace) throws CPACacheException {
		
		final String SIGNATURE = "getChannelsByAdapterType(String, String)";
		TRACE.entering(SIGNATURE, new Object[] { adapterType, adapterNamespace });
        
        LinkedList<Channel> retChannels = new LinkedList<Channel>();
        
        if (adapterType != null && adapterNamespace != null) {
            
            String adapterTypeCacheKey = CPAObjectType.CHANNEL.toString()+":" + adapterType+","+adapterNamespace;
            retChannels.addAll((Collection<? extends Channel>) (Collection) cmlManager.getCPAObjectsByPartialKey(adapterTypeCacheKey));
        }
            
		TRACE.exiting(SIGNATURE, retChannels);
		return(retChannels);
	}

	/**
	 * Looks the channel up in the ALTERNATIVE region. A null part becomes an empty string: party
	 * null, service S1, channel C1, type T, namespace N gives "P:,S:S1,C:C1,A:T,AN:N". A channel
	 * is found only if addCacheItem registered exactly this string as one of its alternative keys.
	 */
	public Channel getChannelByChannelName(String party, String service, String channelName, String adapterType, String adapterNamespace)
												throws CPACacheException {
											
		final String SIGNATURE = "getChannelByChannelName(String, String, String, String, String)";
		TRACE.entering(SIGNATURE, new Object[]{ party, service,channelName,adapterType,adapterNamespace });		
		Channel retChannel = null; 
											
		//get by alternativeKey
		String altkey = "P:" + (party != null ? party: "" ) + ",S:" + (service != null ? service: "") + ",C:" + (channelName != null ? channelName: "")
      + ",A:" + (adapterType != null ? adapterType: "") + ",AN:" + (adapterNamespace != null ? adapterNamespace: ""); 	 
		
		retChannel = (Channel)cmlManager.getCPAObject(CACHE_REGION_ALTERNATIVE, altkey);
		TRACE.exiting(SIGNATURE, retChannel);		
		return(retChannel);
	}

	/**
	 * Registers the object under several keys. The object goes into the CML store, its primary
	 * cache key goes into the region named by getObjectName, every alternative key goes into the
	 * ALTERNATIVE region, and every partial key is stored with the object id and region. The
	 * instance monitor keeps a concurrent removeCacheItem from interleaving with these steps.
	 */
	public synchronized void addCacheItem(CPAObject cacheItem) throws CPACacheException {
		final String SIGNATURE = "addCacheItem(CPAObject)";
		TRACE.entering(SIGNATURE, new Object[] { cacheItem });

		String regionName = cacheItem.getObjectName();
		
		cmlManager.addCPAObjectToCache(cacheItem);
		
		String objid = cacheItem.getObjectId();			
		// The key entries hold only the object id and type, not the object itself.
		AlternateCacheObject cah = new AlternateCacheObject();
		cah.setObjid(objid);
		cah.setType(cacheItem.getObjectType());
		// The cast requires the CPAObject to also be an AbstractCacheItem. Any other
		// implementation throws ClassCastException after the object has already been added.
		cmlManager.addKeyToCache(regionName, ((AbstractCacheItem)cacheItem).getCacheKey(), cah);
		
		String [] altCacheKeys = CPAObjectAccessor.getAlternativeCacheKeys(cacheItem);
		if(altCacheKeys != null)
		{
			for (int i = 0; i < altCacheKeys.length; i++)
			{
				// Each alternative key gets its own holder instance.
				cah = new AlternateCacheObject();
				cah.setObjid(cacheItem.getObjectId());
				cah.setType(cacheItem.getObjectType());
				cmlManager.addKeyToCache(CACHE_REGION_ALTERNATIVE, altCacheKeys[i], cah);
			}
		}
		
        String [] partialCacheKeys = CPAObjectAccessor.getPartialCacheKeys(cacheItem);
        if(partialCacheKeys != null)
        {
            for (String partialCacheKey : partialCacheKeys) {           
                cmlManager.addPartialKey(partialCacheKey, cacheItem.getObjectId(),regionName);
            }
        }
        
		TRACE.exiting(SIGNATURE);
	}

	
	/**
	 * Only re-adds the object. It does not call removeCacheItem first, whereas
	 * readCacheObjectDataFromDB removes before re-adding.
	 */
	public synchronized void modifyCacheItem(CPAObject cacheItem) throws CPACacheException {
		final String SIGNATURE = "modifyCacheItem(CPAObject)";
		TRACE.entering(SIGNATURE, new Object[] { cacheItem });

		addCacheItem(cacheItem);

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Removes the object, its primary key and its dependants. For PARTY that means party
	 * identifiers, for SERVICE identifiers and service users, for CHANNEL module sequences and
	 * module configs, and for BINDING binding users. For A1O_PROPS the partial keys are removed by
	 * id. Alternative and partial keys follow. Each dependant is removed by a recursive call,
	 * which reenters the same monitor. Errors are logged and never thrown, so a failure midway can
	 * leave some keys or dependants in place.
	 */
	public synchronized void removeCacheItem(CPAObject cacheItem) {
        final String SIGNATURE = "removeCacheItem(CPAObject)";
        TRACE.entering(SIGNATURE, new Object[] { cacheItem });

        // The cast is outside the try, so a CPAObject that is not a CPAObjectImpl throws
        // ClassCastException out of this method.
        CPAObjectImpl cpaObjectImpl = (CPAObjectImpl)cacheItem;

        try {
            String regionName = cacheItem.getObjectName();

            cmlManager.removeCPAObjectFromCache(cpaObjectImpl);
            cmlManager.removeCPAObjectKeys(regionName, ((AbstractCacheItem) cacheItem).getCacheKey(), cpaObjectImpl);

            if (regionName.equals(CPAObjectType.PARTY.toString())) {
                LinkedList<PartyIdentifier> list =
                    LookupManager.getInstance().getPartyIdentifiersByParty((Party) cacheItem);
                for (PartyIdentifier partyId : list) {
                    removeCacheItem(partyId);
                }
            } else if (regionName.equals(CPAObjectType.SERVICE.toString())) {
                LinkedList<ServiceIdentifier> list = LookupManager.getInstance().getServiceIdentifiersByService((Service) cacheItem);
                for (ServiceIdentifier serviceId : list) {
                    removeCacheItem(serviceId);
                }
                LinkedList<ServiceUser> suList = LookupManager.getInstance().getServiceUserByService((Service) cacheItem);
                for (ServiceUser serviceUser : suList) {
                    removeCacheItem(serviceUser);
                }
            } else if (regionName.equals(CPAObjectType.CHANNEL.toString())) {
                LinkedList<ModuleSequence> list = LookupManager.getInstance()
                        .getModuleSequenceByChannelId(((Channel) cacheItem).getObjectId());
                for (ModuleSequence modSequence : list) {
                    removeCacheItem(modSequence);
                }
                LinkedList<ModuleConfig> mcList = LookupManager.getInstance().getModuleConfigByChannelId(((Channel)cacheItem).getObjectId());
                for (ModuleConfig modConfig : mcList) {
                    removeCacheItem(modConfig);
                }
            } else if (regionName.equals(CPAObjectType.BINDING.toString())) {
                LinkedList<BindingUser> list =
                    LookupManager.getInstance().getBindingUsersByBinding((Binding) cacheItem);
                for (BindingUser bindingUser : list) {
                    removeCacheItem(bindingUser);
                }
            } else if (regionName.equals(InternalCPAObjectType.A1O_PROPS.toString())) {
                cmlManager.removeCPAObjectPartialKeysByID(cacheItem.getObjectId());
            }

            // Alternative and partial keys are recomputed from the object passed in, not read from
            // the cache. Only keys derived from its current field values are removed.
            String [] altCacheKeys = CPAObjectAccessor.getAlternativeCacheKeys(cacheItem);
            if(altCacheKeys != null)
            {
                for (int i = 0; i < altCacheKeys.length; i++)
                {
                    cmlManager.removeCPAObjectKeys(CACHE_REGION_ALTERNATIVE, altCacheKeys[i], cacheItem);
                }
            }
            
            String [] partialCacheKeys = CPAObjectAccessor.getPartialCacheKeys(cacheItem);
            if(partialCacheKeys != null)
            {
                for (String partialCacheKey : partialCacheKeys) {                    
                    cmlManager.removeCPAObjectPartialKeys(partialCacheKey, cacheItem.getObjectId());
                }
            }
        } catch (Exception ex) {
            StringBuilder error = new StringBuilder("Couldn't remove cache item completely: [");
            error.append("id=" + cacheItem.getObjectId());
            error.append("type=" + cacheItem.getObjectName());
            error.append("] Reason: ");
            TRACE.errorT(SIGNATURE, error.toString(), ex);
        }
        TRACE.exiting(SIGNATURE);
    }

	/**
	 * A CPAObjectImpl can be passed where an AbstractCacheItem is expected, which means
	 * CPAObjectImpl is a subtype of it. The monitor keeps the check consistent with a concurrent
	 * add or remove.
	 */
	public synchronized boolean cacheItemExists(CPAObject cacheItem) {
		final String SIGNATURE = "cacheItemExists(CPAObject)";
		TRACE.entering(SIGNATURE, new Object[] { cacheItem });

        boolean exists = false;

        // evaluate the cache key
        String regionName = cacheItem.getObjectName();
        exists = cacheItemExistsInRegion(regionName, (CPAObjectImpl)cacheItem);
       
		TRACE.exiting(SIGNATURE, new Boolean(exists));
		return exists;
	}

    /**
     * Re-registers in the cache the first binding that references the channel. A null id does
     * nothing. A binding that is not found is only logged. Any other failure is wrapped in a
     * CPAException.
     */
    public void reassignBindingForChannel(String channelId) throws CPAException  {
        
        final String SIGNATURE = "reassignBindingForChannel(String)";
        TRACE.entering(SIGNATURE, new Object[] { channelId });
        
        if (channelId == null) {
            TRACE.debugT(SIGNATURE, "Not scanning for matching Bindings, because given ChannelId is null.");
            return;
        }
        
        TRACE.debugT(SIGNATURE, "Scanning for first Binding matching the given ChannelId: {0}", new Object[] { channelId });
        Binding binding = null;
        try {
            try {
                binding = LookupManager.getInstance().getBindingByChannelId(channelId);
            } catch (CPAObjectNotFoundException e) {
                TRACE.catching(SIGNATURE, e);
                TRACE.warningT(SIGNATURE, "No binding currently available in cache for the given ChannelId: {0}", new Object[] { channelId });
            }
            
            if (binding != null) {
                // addCacheItem rebuilds all keys of the binding that was found, including its
                // alternative and partial keys.
                addCacheItem(binding);
                TRACE.debugT(SIGNATURE, "Reassigned Binding for the given ChannelId: {0}", new Object[] { binding.getObjectId() });
            } else {
                TRACE.debugT(SIGNATURE, "No matching Binding found for the given ChannelId");
            }            
            
        } catch (Exception ex) {
            String error = "Couldn't reassign Binding for given Channel. Reason: " + ex;
            throw TRACE.throwing(SIGNATURE, new CPAException(error, ex));                        
        }
        
        TRACE.exiting(SIGNATURE);
    }

    public Collection<CPAObject> getPartiallyQualifiedCacheItems(String partialCacheKey) throws CPACacheException 
    {
        final String SIGNATURE = "getPartiallyQualifiedCacheItems(String)";
        TRACE.entering(SIGNATURE, new Object[] {partialCacheKey});   
     
        return cmlManager.getCPAObjectsByPartialKey(partialCacheKey);
    }
    
    /**
     * Not the cluster node id: it is the identity hash of this instance as a string. A new
     * instance built after shutdown may report a different value.
     */
    public String getNodeId() {
        
        return Integer.toString(this.hashCode());
    }

    /**
     * Starts a database resync across the cluster. It throws if this node's id is unknown. Every
     * service node not listed as recently synced gets event 7, and then the sync is attempted on
     * this node. It returns true whenever no exception is thrown, even if no node was triggered.
     * If reading the recent-sync list fails, the list stays empty and every service node gets a
     * request.
     */
    public boolean triggerCacheLocalDBSynch() throws CPALocalSyncException {
        final String SIGNATURE = "triggerCacheLocalDBSynch()";
        TRACE.entering(SIGNATURE);

        // get the current node id 
        int currentNodeID = getCurrentNodeID();
        String status = "";
        if (currentNodeID == -1) {
            status = "Local Synchronization of CPA Cache failed. Reason: Could not get cluster monitor";
            TRACE.errorT(SIGNATURE, status);
            throw new CPALocalSyncException(status);
        }

        // get the system time
        long now = System.currentTimeMillis();

        TRACE.debugT(SIGNATURE, "Synchronization request arrived on node " + currentNodeID + " at " + new Date(now).toString());

        int syncNodeCount = 0;
        String recentSyncNodes = "";
        String sNodeLookup = "";

        // get the names of the nodes on which synch has been performed recently
        try {
            recentSyncNodes = DBAccess.getNodeSyncDetails(MIN_RESYNC_DURATION);	        
        } catch (CPADBException e) {
            TRACE.catching(SIGNATURE, e);
        }

        // get the list of service nodes
        ClusterElement[] ce = ServiceFrameImpl.getServiceContext().getClusterContext().
        getClusterMonitor().getServiceNodes();

        try {
            for (ClusterElement nodeId : ce) {
                int clusterNodeID = nodeId.getClusterId();
                // Entries in the recent-sync string are matched as "<id>;". For example, node 5 is
                // skipped when the string contains "5;".
                sNodeLookup = clusterNodeID + ";";

                // check whether a sycn has been performed on this node in the recent past
                if (recentSyncNodes.contains(sNodeLookup)) {
                    TRACE.debugT(SIGNATURE, "Synchronization performed recently on node id "
                            + clusterNodeID);

                } else {
                    // if not invoke sync on the node
                    StartupManager.getClusterController().communicateCPACacheEvent(clusterNodeID, 7, null);
                    TRACE.debugT(SIGNATURE, "Sent Synchronization request to node id "
                            + clusterNodeID);
                    syncNodeCount++;
                }
            }

            // invoke sync on the current node
            int ret = triggerCacheLocalDBSynchAsNewThread();
            if (ret == 1) {
                TRACE.debugT(SIGNATURE, "Triggered Synchronization on current node id "
                        + currentNodeID);
                syncNodeCount++;
            }
            // The total is ce.length + 1, counting this node separately from the service node
            // list.
            status = "Local Synchronization of CPA Cache is triggered on " + syncNodeCount 
            + " out of " +  Integer.toString(ce.length + 1) + " nodes";

            TRACE.debugT(SIGNATURE, status);

        } catch(CPAClusterException cpaclex) {
            TRACE.catching(SIGNATURE, cpaclex);         
            status = "Local Synchronization of CPA Cache failed. Reason: " + cpaclex.getMessage(); 
            throw new CPALocalSyncException(status, cpaclex);
        }

        return true;
    }


    /**
     * Starts the cache synchronization of the current node in a separate thread.
     */
    public int triggerCacheLocalDBSynchAsNewThread() {
        final String SIGNATURE = "triggerCacheLocalDBSynchAsNewThread()";
        TRACE.entering(SIGNATURE);

        // get the current node id
        int currentNodeID = getCurrentNodeID();
        String msg = "";
        if (currentNodeID == -1) {
            msg = "Aborting synchronization. Reason: Could not get cluster monitor";
            TRACE.errorT(SIGNATURE, msg);
            return -1;
        }

        long now = System.currentTimeMillis();          // get the system time

        // get the time elapsed between lasy sync performed on this node
        long currentSyncDuration = now -lastSyncTime;   

        // check the last sync time
        if (currentSyncDuration < MIN_RESYNC_DURATION) {           
            // abort synchronization if last sync happen on the node was in recent past
            msg = "Aborting synchronization on node " + currentNodeID 
            + " as last synchronization performed recently. Current time :" 
            + new Date(now).toString() + " Last Sync Time : " + new Date(lastSyncTime).toString();

            TRACE.debugT(SIGNATURE, msg);
            return 0;
        }

        TRACE.debugT(SIGNATURE, "Performing synchronization on node " + currentNodeID);

        ApplicationServiceContext serviceContext = ServiceFrameImpl.getServiceContext();

        // The sync needs the engine thread system. Without a service context there is no Timer
        // fallback, unlike triggerInvalidationAsNewThread.
        if (serviceContext != null) {               
            ThreadSystem threadSystem = serviceContext.getCoreContext().getThreadSystem();
            CacheSyncRunnable runnable = new CacheSyncRunnable();
            threadSystem.startThread(runnable, false);                    
        }                
        else {
            //return error if service context is null
            msg = "Aborting synchronization on node " + currentNodeID 
            + " Reason : Could not get service context";

            TRACE.errorT(SIGNATURE, msg);
            return -2;
        }

        return 1;
    }


    /**
     * Finds the object type whose name matches objectType, ignoring case, and builds an object
     * with only its id. If nodeId is this node, the object is reloaded from the database here.
     * Otherwise event 10 is sent to that node. An unknown type does nothing, but the returned
     * status still says the sync was triggered. CPAExceptions become a failure status instead of
     * being thrown.
     */
    public String triggerCacheObjectLocalDBSynch(int nodeId, String objectId,String objectType) {
        final String SIGNATURE = "triggerCacheObjectLocalDBSynch(int,String,String)";
        TRACE.entering(SIGNATURE, new Object[] { new Integer(nodeId), objectId, objectType});

        String status = null;

        try {

            ClusterElement currentNodeId = ServiceFrameImpl.getServiceContext().getClusterContext().
            getClusterMonitor().getCurrentParticipant();
            CPAObjectType[] cpaObjectTypes = InternalCPAObjectType.getAllCPAObjectTypes();

            for (CPAObjectType t : cpaObjectTypes) {
                if (t.toString().equalsIgnoreCase(objectType)) {
                    CPAObject cpaObject = CPAObjectAccessor.create(t, objectId);

                    if (currentNodeId.getClusterId() == nodeId) {
                        // read from db and update the cpa cache
                        readCacheObjectDataFromDB(cpaObject);
                    } else {
                        // delegate to particular Node
                        StartupManager.getClusterController().communicateCPACacheEvent(nodeId, 10, cpaObject);
                    }
                }
            }

            status = "Synchronization of Object with Id : " + objectId + " and Object Type : " + objectType 
            +" On Node  : "+ nodeId + " is Triggered";

        } catch (CPAException cpae) {
            TRACE.catching(SIGNATURE, cpae);
            status = "local synchronization of CPA Object cache failed . Reason: "
                + cpae;
        }
        TRACE.exiting(SIGNATURE,status);
        return status;


    }



    /**
     * Reloads the object on this node first, then sends event 10 to every node in the service node
     * list.
     */
    public String triggerCacheObjectLocalDBSynch(String objectId,String objectType) {
        final String SIGNATURE = "triggerCacheObjectLocalDBSynch(String,String)";
        TRACE.entering(SIGNATURE, new Object[] { objectId, objectType});
        String status = null;


        try {

            ClusterElement[] nodeIds = ServiceFrameImpl.getServiceContext().getClusterContext().
            getClusterMonitor().getServiceNodes();
            CPAObjectType[] cpaObjectTypes = InternalCPAObjectType.getAllCPAObjectTypes();

            for (CPAObjectType t : cpaObjectTypes) {
                if (t.toString().equalsIgnoreCase(objectType)) {
                    CPAObject cpaObject = CPAObjectAccessor.create(t, objectId);
                    //update the cpa cache on the current node
                    readCacheObjectDataFromDB(cpaObject);

                    //update cpaCache on all other nodes
                    for (ClusterElement nodeId : nodeIds) {
                        StartupManager.getClusterController().communicateCPACacheEvent(nodeId.getClusterId(), 10, cpaObject);
                    }
                }
            }

            status = "Synchronization of Object with Id : " + objectId + " and Object Type : " + objectType 
            +" On all Nodes is Triggered";

        } catch (CPAException cpae) {
            TRACE.catching(SIGNATURE, cpae);
            status = "local synchronization of CPA Object cache failed . Reason: "
                + cpae;
        }
        TRACE.exiting(SIGNATURE,status);
        return status;


    }

    /**
     * Same type matching as triggerCacheObjectLocalDBSynch, but it removes the object from the
     * cache locally or sends event 11 to the target node. An unknown type still yields a
     * "triggered" status.
     */
    public String triggerCacheObjectRemoval(int nodeId, String objectId, String objectType) {
        final String SIGNATURE = "triggerCacheObjectLocalDBSynch(int,String,String)";
        TRACE.entering(SIGNATURE, new Object[] { new Integer(nodeId), objectId, objectType});
        String status = null;

        try {

            ClusterElement currentNodeId = 
            ServiceFrameImpl.getServiceContext().getClusterContext().getClusterMonitor().getCurrentParticipant();
            CPAObjectType[] cpaObjectTypes = InternalCPAObjectType.getAllCPAObjectTypes();

            for (CPAObjectType t : cpaObjectTypes) {
                if (t.toString().equalsIgnoreCase(objectType)) {
                    CPAObject cpaObject = CPAObjectAccessor.create(t, objectId);
                    if (currentNodeId.getClusterId() == nodeId) {
                        removeCacheObjectDataFromCache(cpaObject);
                    } else {
                        StartupManager.getClusterController().communicateCPACacheEvent(nodeId, 11, cpaObject);
                    }
                }
            }
            status = "Removal of Object with Id : " + objectId + " and Object Type : " + objectType
            +" On Node  : "+ nodeId + " is Triggered";

        } catch (CPAException cpae) {
            TRACE.catching(SIGNATURE, cpae);
            status = "Removal of CPA Cache Object failed . Reason: "
                + cpae;
        }
        TRACE.exiting(SIGNATURE,status);
        return status;
    }



    /**
     * Removes the object here first, then sends event 11 to every node in the service node list.
     * CPAExceptions only change the returned status.
     */
    public String triggerCacheObjectRemoval(String objectId, String objectType) {
        final String SIGNATURE = "triggerCacheObjectLocalDBSynch(String,String)";
        TRACE.entering(SIGNATURE, new Object[] { objectId, objectType });
        String status = null;

        try {
            ClusterElement[] nodeIds = 
            ServiceFrameImpl.getServiceContext().getClusterContext().getClusterMonitor().getServiceNodes();
            CPAObjectType[] cpaObjectTypes = InternalCPAObjectType.getAllCPAObjectTypes();

            for (CPAObjectType t : cpaObjectTypes) {
                if (t.toString().equalsIgnoreCase(objectType)) {
                    CPAObject cpaObject = CPAObjectAccessor.create(t, objectId);
                    //update the cpa cache on the current node
                    removeCacheObjectDataFromCache(cpaObject);
                    //update all other cluster nodes
                    for (ClusterElement nodeId : nodeIds) {
                        StartupManager.getClusterController().communicateCPACacheEvent(nodeId.getClusterId(), 11, cpaObject);
                    }
                }
            }

            status = "Removal of Object with Id : " + objectId + " and Object Type : " + objectType
            +" on all Nodes  is Triggered";


        } catch (CPAException cpae) {
            TRACE.catching(SIGNATURE, cpae);
            status = "Removal of CPA Cache Object failed . Reason: "
                + cpae;
        }
        TRACE.exiting(SIGNATURE,status);
        return status;
    }


    /**
     * Removes the cached entry, fills the given object from the database and adds it back, always
     * through the current singleton, not necessarily this instance. If readFromDB fails, the
     * object stays removed and the error is wrapped in a CPACacheException.
     */
    public void readCacheObjectDataFromDB(CPAObject cpaObject) throws CPACacheException {
        final String SIGNATURE = "readCacheObjectDataFromDB(CPAObject)";
        TRACE.entering(SIGNATURE);
        try {
            //  remove old data
            getInstance().removeCacheItem(cpaObject);

            // read data from DB
            DBAccess.readFromDB(cpaObject);
            getInstance().addCacheItem(cpaObject);

        } catch (CPAException cpae) {
            TRACE.catching(SIGNATURE, cpae);
            String error = "local synchronization of CPA cache failed . Reason: " + cpae;
            CPACacheException cpaException = new CPACacheException(error, cpae);
            TRACE.throwing(SIGNATURE, cpaException);
            throw cpaException;
        }

        TRACE.exiting(SIGNATURE);

    }

    /**
     * removeCacheItem throws no checked exceptions, so this catch only sees runtime failures, such
     * as the cast in removeCacheItem. They are rethrown as a CPACacheException.
     */
    public void removeCacheObjectDataFromCache(CPAObject cpaObject) throws CPACacheException {
        final String SIGNATURE = "removeCacheObjectDataFromCache(CPAObject)";
        TRACE.entering(SIGNATURE);
        try {
            //   remove old data
            getInstance().removeCacheItem(cpaObject);

        } catch (Exception cpae) {
            TRACE.catching(SIGNATURE, cpae);
            String error = "local synchronization of CPA cache failed . Reason: " + cpae;
            CPACacheException cpaException = new CPACacheException(error, cpae);
            TRACE.throwing(SIGNATURE, cpaException);
            throw cpaException;
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Empties this node's cache. For each known channel the channel callback with code 3 runs
     * first. Then the regions are reset, SchemaManager is cleared and the notification rows are
     * deleted using the no-argument variant, unlike shutdown, which passes this node's id. Any
     * failure becomes a CPADBException, and the CacheDBAccess connection is closed in the finally.
     */
    public void removeInCacheData() throws CPADBException{
        final String SIGNATURE = "removeInCacheData()";
        TRACE.entering(SIGNATURE, new Object[]{});

        CacheDBAccess cacheDBAccess = null;

        try
        {
            // perform the channel removed callback for all known channels

          LinkedList<Channel> channels = LookupManager.getInstance().getAllCPAObjects(CPAObjectType.CHANNEL);
          TRACE.debugT(SIGNATURE, "Performing channel removed callback for all known channels ({0}).", new Object[]{new Integer(channels.size())});
          CallbackManager callbackManager = CallbackManager.getInstance();

          // The callbacks run while the channels are still cached, before the regions are reset
          // below.
          for(Channel curChannel : channels) {
            callbackManager.performChannelCallback(curChannel, 3);	
          }

          //Clean the cache
          TRACE.debugT(SIGNATURE, "Deleting in-memory cache.");
          initializeCacheRegions();
          SchemaManager.getInstance().clear();
          cacheDBAccess = new CacheDBAccess();
          cacheDBAccess.setPreparedStatementForDeleteAllEntries();
          cacheDBAccess.executeDelete();
        }
        catch(Exception e)
        {
            String error = "Could not remove in cache data. Reason: "+e;
            CPADBException cpaException = new CPADBException(error, e);
            TRACE.throwing(SIGNATURE, cpaException); 
            throw cpaException;
        }
        finally
        {
            if (cacheDBAccess != null) {
                cacheDBAccess.closeConnection();
            }
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Runs one full local resync. It records status "R", empties the cache, re-parses the schemas,
     * reloads from the database under the cluster locks, advances lastSyncTime and records "S".
     * Only a CPAException is caught, and that path records "F". A failure to write "F" is only
     * logged.
     */
    class CacheSyncRunnable implements Runnable {

        /**
         * implements the synch based task, runs in a seperate thread
         */     
        public void run() {
            final String SIGNATURE = "CacheSyncRunnable.run()";
            TRACE.entering(SIGNATURE);
            int currentNodeID = getCurrentNodeID();
            String msg = "";

            if (currentNodeID == -1) {
                msg = "Aborting synchronization. Reason: Could not get cluster monitor";
                TRACE.errorT(SIGNATURE, msg);
                // Nothing is written to the sync status table when the node id is unknown.
                return;
            }

            try {              

                DBAccess.writeNodeSyncStatus(currentNodeID,
                        "R");

                // remove all cache data
                removeInCacheData();

                //re parse the xsd
                SchemaManager.getInstance().parseAvailableSchemas();

                // read data from DB, lock DB
                lockAndReadCacheDataFromDB ();

                // reset the last sync time
                lastSyncTime = System.currentTimeMillis();

                DBAccess.writeNodeSyncStatus(currentNodeID,
                        "S");
                msg = "CPA Cache Synchronization completed on Node ID " + currentNodeID;
                TRACE.infoT(SIGNATURE,msg);

            } catch(CPAException cpae) {
                String error = "Local synchronization of CPA cache failed on node. "+ 
                currentNodeID + " Reason: " + cpae.getMessage();
                TRACE.errorT(SIGNATURE, error,cpae);

                try {
                    // write history and set status to failed
                    DBAccess.writeNodeSyncStatus(currentNodeID,
                            "F");
                } catch (CPADBException cpadbe) {
                    error = "Could not write node sync status to DB. Reason: " + cpadbe.getMessage();
                    TRACE.errorT(SIGNATURE, error, cpadbe);
                }
            }         
        }
    }   
    /**
     * Returns this node's cluster id, or -1 when the cluster context has no monitor. The sync
     * triggers treat -1 as a failure, and some other callers use it as is.
     */
    public int getCurrentNodeID()
    {
        final String SIGNATURE = "getCurrentNodeID()";
        TRACE.entering(SIGNATURE);
        
        int currentNodeID = -1;

        ClusterMonitor clusterMonitor = 
                ServiceFrameImpl.getServiceContext().getClusterContext().getClusterMonitor();
            
        if (clusterMonitor != null) {
            //get the current node id
            currentNodeID = clusterMonitor.getCurrentParticipant().getClusterId();
        } else {
            TRACE.errorT(SIGNATURE, "Could not get cluster monitor");
        }

        TRACE.exiting(SIGNATURE);
        return currentNodeID;
    }
    
    /**
     * Replays this node's pending notification rows. If the first row has FULLREFRESH = 1, a full
     * refresh runs first. Each row's OBJ_BYTE payload is handed to the cluster controller's
     * receive. Channel and adapter-metadata events are collected, and their callbacks run after
     * all rows. Finally the rows are deleted by their REF_ID values. A failure in a single row is
     * only logged. SQL or stream failures abort the run before the delete, so the rows stay and
     * are read again next time.
     */
    public void readFromDBandUpdateCache() throws CPAException {
        
        final String SIGNATURE = "readFromDBandUpdateCache()";
        TRACE.entering(SIGNATURE);
        CacheDBAccess cacheDBAccess= null;
   
        try
        {
            Set<String> ref_ids = new HashSet<String>();          
            
            cacheDBAccess = new CacheDBAccess();
            int node_id = getCurrentNodeID();
            //Read all update entries of this node
            cacheDBAccess.setPreparedStatementForRead(node_id);
            ResultSet rs = cacheDBAccess.executeRead();
            
            // A null result set skips the whole replay, including the delete at the end.
            if(rs != null)
            {
                ArrayList<ObjectEventClass> eventArray = new ArrayList<ObjectEventClass>();
    
                SAPJ2EEClusterController cc = null;
                ClusterController clusControl = StartupManager.getClusterController();
                // receive and processCallbacks are called on the SAPJ2EEClusterController subtype,
                // so any other controller type is rejected before a row is read.
                if(clusControl instanceof SAPJ2EEClusterController) {
                    cc = (SAPJ2EEClusterController) clusControl; //accessing the
                    // ClusterController
                } else {
                    String error =
                        "Unable to get ClusterController. ClusterController is not of type " +
                        "SAPJ2EEClusterController.";
                    TRACE.errorT(SIGNATURE, error);
                    throw new CPAException(error);
                }
                boolean firstRecord = true;
                while(rs.next())
                {                
                    // FULLREFRESH is read from the first row only. The full refresh runs before
                    // any row is applied.
                    if(firstRecord){
                        int pFullRefresh = rs.getInt("FULLREFRESH");
                        if(pFullRefresh==1){
                            cc.processFullRefresh();
                        }
                     }
                    firstRecord = false;
                    
                    String objType = rs.getString("OBJ_TYPE");
                    String objID = rs.getString("OBJ_ID");
                    String ref_id = rs.getString("REF_ID");
                    // The REF_ID is collected before the payload check, so rows with a null
                    // OBJ_BYTE are also deleted at the end without being applied.
                    ref_ids.add(ref_id);
                    int event = rs.getInt("EVENT");
                    InputStream inStream = rs.getBinaryStream("OBJ_BYTE");
                    if( inStream != null)
                    {  
                        BufferedInputStream bis = new BufferedInputStream(inStream);
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        int i = 0;
                        // The payload is copied byte by byte outside the per-row try. An
                        // IOException here therefore aborts the whole run as a CPADBException.
                        while((i = bis.read()) != -1)
                        {
                            baos.write(i);
                        }
                
                        byte[] bytes = baos.toByteArray();
                        try
                        {
                            CPAObject cpaObject = null;
                            // Only channels and adapter metadata get a template object and, later,
                            // a callback. Other types are applied through receive alone.
                            if(objType.equals(CPAObjectType.CHANNEL.toString()) || objType.equals(AdapterTypeMetaData.OBJECT_NAME))
                            {
                                cpaObject = CPAObjectAccessor.create(CPAObjectType.valueOf(objType), objID);
                            }     
    
                            // For a removal (event 3) the cached object is fetched before receive
                            // removes it, so the removal callback gets the full object.
                            if(event == 3)
                            {
                                if(cpaObject != null)
                                {
                                    cpaObject = (CPAObject)getCacheItemDataFromRegion(cpaObject.getObjectName(), CPAObjectAccessor.getCacheKey(cpaObject));
                                }
    
                            }
                            //perform load from DB and add to cache.
                            cc.receive(node_id, event, bytes, 0, bytes.length);
                            
                            // For an addition (event 1) the object is fetched after receive has
                            // cached it. For any other event the callback receives the template
                            // that carries only the type and id.
                            if(event == 1)
                            {
                                if(cpaObject != null)
                                {
                                    cpaObject = (CPAObject)getCacheItemDataFromRegion(cpaObject.getObjectName(), CPAObjectAccessor.getCacheKey(cpaObject));
                                }
                               
                            }
                            
                            // callbacks are performed after all entries have been processed
                            
                            if(objType.equals(CPAObjectType.CHANNEL.toString()) || objType.equals(AdapterTypeMetaData.OBJECT_NAME))
                            {
                                if(cpaObject != null)
                                {
                                    eventArray.add(new ObjectEventClass(event, cpaObject));
                                } else {
                                    TRACE.errorT(SIGNATURE, "Object with id: " + objID + " and of type: " + objType 
                                            + " is missing in CPA memory cache. Add/Remove callbacks will not be performed.");
    
                                }
                            }                    
                        
                        } catch(Exception e){
                            StringBuffer msg = new StringBuffer();
                            msg.append("Error while updating the object:");
                            msg.append("  Ref ID --> " + ref_id);
                            msg.append("  Object ID --> " + objID);
                            msg.append("  Object Type --> " + objType);
                            msg.append("  Event --> " + event);
                            msg.append("  Sequence Number --> "+rs.getLong("SEQ_NUM"));
                            
                            TRACE.errorT(SIGNATURE, msg.toString(), e);                       
                        }
                    }                   
                     
                }
                
                // Callbacks go through the cluster controller's processCallbacks. A failing
                // callback is logged and the next one still runs.
                Iterator<ObjectEventClass> iterator = eventArray.iterator();
                while(iterator.hasNext())
                {
                    ObjectEventClass obc = iterator.next();
                    try{
                        cc.processCallbacks(obc.getMessageType(), obc.getCPAObject());
                    }
                    catch(Exception e){
                        StringBuffer msg = new StringBuffer();
                        msg.append("Error in object Callback:");
                        if(obc != null && obc.getCPAObject() != null)
                        {
                        msg.append("  Object --> " + obc.getCPAObject().getStringRepresentation());
                        msg.append("  Event --> " + obc.getMessageType());
                        }
                        msg.append("   Cause: " + e);
                        TRACE.errorT(SIGNATURE, msg.toString(), e);
                    } 
             
                }
                
                // The delete covers only the REF_IDs collected in this run, and only after all
                // callbacks have been attempted.
                cacheDBAccess.setPreparedStatementForDelete(node_id, ref_ids);
                cacheDBAccess.executeDelete();
            }
        }catch(SQLException e)
        {
            String error = "Could not read notification entries from DB. Reason: " + e.getMessage();
            TRACE.errorT(SIGNATURE, error, e);
            throw new CPADBException(error, e);
        } catch(IOException e)
        {
            TRACE.errorT(SIGNATURE, e.toString());
            throw new CPADBException(e.toString(), e);
        }
        catch(CPAException cpae)
        {
            TRACE.catching(SIGNATURE, cpae);
            String error = "Notification updation is failed. Reason: "+ cpae;
            TRACE.errorT(SIGNATURE, error);
            throw cpae;
        }
        finally
        {
            if (cacheDBAccess != null) {
                cacheDBAccess.closeConnection();
            }
        }
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Pairs an event code with the object, so callbacks can be deferred until every row has been
     * applied.
     */
    private class ObjectEventClass{
        private int messageType;
        private CPAObject cpaObject;
        ObjectEventClass(int messageType, CPAObject cpaObject)
        {
            this.messageType = messageType;
            this.cpaObject = cpaObject;
        }    
        public int getMessageType() {
            return messageType;
        }    
        public CPAObject getCPAObject() {
            return cpaObject;
        }
    }

    
    /**
     * Maps cache events to listener callbacks. For channels, events 1 and 2 call
     * performChannelCallback with the same code, and 3 calls it with 3. For adapter metadata,
     * events 1 and 2 both call performMetadataCallback with 1, and 3 calls it with 3. For example,
     * event 2 for metadata results in code 1. Other object types produce no callback, and unknown
     * event codes are only logged.
     */
    public void processCallbacks(int messageType, CPAObject cpaObject) throws CPAException 
    {
        final String SIGNATURE = "processCallbacks(int, CPAObject)";
        TRACE.entering(SIGNATURE, new Object[] {new Integer(messageType), cpaObject});
        // 1 = added, 2 = modified, 3 = removed
        if( (messageType == 1)  
                || (messageType == 2))
        {
         
            if(cpaObject.getObjectName().equals(CPAObjectType.CHANNEL.toString()))
            {
                if(messageType == 1)
                {
                    TRACE.debugT(SIGNATURE, "Invoking channel add callback.");
                    callbackManager.performChannelCallback(cpaObject,
                            1);
                }
                else
                {
                    TRACE.debugT(SIGNATURE, "Invoking channel modify callback.");
                    callbackManager.performChannelCallback(cpaObject,
                            2);
                }
            }
            else if(cpaObject.getObjectName().equals(
                    AdapterTypeMetaData.OBJECT_NAME))
            {
                TRACE.debugT(SIGNATURE, "Invoking metadata add callback.");
                callbackManager.performMetadataCallback(
                        (AdapterTypeMetaData) cpaObject,
                        1);
            }
            
        } else if(messageType == 3){
            // The null check exists only on the removal path. A null object with event 1 or 2
            // throws NullPointerException at the getObjectName call.
            if (cpaObject != null) {
              TRACE.debugT(SIGNATURE, "Removing CPAObject from cache.");
              // Perform different types of callbacks
              if(cpaObject.getObjectName().equals(CPAObjectType.CHANNEL.toString()))
              {
                TRACE.debugT(SIGNATURE, "Invoking channel remove callback.");
                callbackManager.performChannelCallback(cpaObject,
                        3);
              }
              else if(cpaObject.getObjectName().equals(
                      InternalCPAObjectType.ADAPTERTYPE_METADATA.toString()))
              {
                TRACE.debugT(SIGNATURE, "Invoking metadata remove callback.");
                callbackManager.performMetadataCallback(
                        (AdapterTypeMetaData) cpaObject,
                        3);
              }
             
            }else{
              TRACE.errorT(SIGNATURE, "CPA object not in cache.");
            }            
        }else{
            TRACE.errorT(SIGNATURE, "Unknown cache event type.");
        }

       
        TRACE.exiting(SIGNATURE);
    }
}
