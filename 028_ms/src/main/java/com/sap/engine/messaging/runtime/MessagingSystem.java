/*
 * Drives the static lifecycle of the messaging runtime. initialize loads the supplied properties
 * and allocates Resources, then sets JDBC defaults, checks the database, registers an optional
 * security provider, binds the connection factory and API access objects and sets up the JMS
 * factories. startup then starts the indexed connections and their JMS listeners, creates the
 * transmitter, sequencer and scheduler singletons, and hands background work to Resources. All
 * configuration sits in one shared property map; its connection.N.* keys come from parsing the
 * connections property, and almost every other method reads it through getProperty. Registered
 * connection names and per-protocol event handlers are static collections that connectionExists
 * and lookup consult at runtime. initialize has to run before startup, and shutdown tears the
 * singletons down again.
 */
package com.sap.engine.messaging.runtime;

import com.sap.engine.interfaces.messaging.api.APIAccess;
import com.sap.engine.interfaces.messaging.api.AcknowledgementListener;
import com.sap.engine.interfaces.messaging.api.exception.ConfigException;
import com.sap.engine.interfaces.messaging.api.exception.EventHandlerUnavailableException;
import com.sap.engine.interfaces.messaging.api.listener.ExceptionListener;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.listener.MessageListener;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.messaging.impl.ConnectionFactoryImpl;
import com.sap.engine.messaging.impl.MSAdminImpl;
import com.sap.engine.messaging.impl.api.APIAccessImpl;
import com.sap.engine.messaging.impl.core.MessageController;
import com.sap.engine.messaging.impl.core.MessageType;
import com.sap.engine.messaging.impl.core.archiving.ArchivingJobController;
import com.sap.engine.messaging.impl.core.archiving.executor.RecoverExecutor;
import com.sap.engine.messaging.impl.core.queue.QueueManager;
import com.sap.engine.messaging.impl.core.scheduler.MessageScheduler;
import com.sap.engine.messaging.impl.core.sequencer.MessageSequencer;
import com.sap.engine.messaging.impl.core.status.StatusCollector;
import com.sap.engine.messaging.impl.core.store.EventHandlerUnavailableEntry;
import com.sap.engine.messaging.impl.core.store.MessageStore;
import com.sap.engine.messaging.impl.core.store.SQLHelper;
import com.sap.engine.messaging.impl.core.transport.TransmitterManager;
import com.sap.engine.messaging.impl.core.transport.jms.JmsStartupControl;
import com.sap.engine.messaging.impl.core.transport.jms.ReceiverStartupControl;
import com.sap.engine.messaging.impl.protocol.exception.ExceptionEventHandler;
import com.sap.engine.messaging.impl.util.Categories;
import com.sap.engine.messaging.impl.util.StringUtil;
import com.sap.engine.messaging.impl.util.lock.LockController;
import com.sap.engine.messaging.impl.util.migration.MigrationController;
import com.sap.engine.messaging.impl.util.performance.ThroughputStatistics;
import com.sap.engine.interfaces.messaging.spi.EventHandler;
import com.sap.engine.messaging.impl.util.Trace;
import com.sap.engine.interfaces.messaging.spi.transport.CallbackEndpoints;
import com.sap.engine.interfaces.messaging.spi.transport.Endpoint;
import com.sap.engine.interfaces.messaging.spi.transport.ServerConnection;
import com.sap.engine.interfaces.messaging.spi.transport.Transport;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.af.service.auditlog.AuditLogStatus;
import com.sap.aii.af.service.auditlog.AuditMessageKey;

import java.security.Provider;
import java.security.Security;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import javax.jms.JMSException;
import javax.jms.QueueConnectionFactory;

/**
 * Manages the lifecycle for the messaging system.
 */
public class MessagingSystem
{
	public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/runtime/MessagingSystem.java#1 $";
	/**
	 * Every method logs its entry and exit through this tracer, naming itself with a local
	 * SIGNATURE string.
	 */
	private static final Trace TRACE = new Trace(VERSION_ID);

	/** Indicates if the messaging system is initialized */
	private static boolean isInitialized;
	/**
	 * Volatile because isShuttingDown() is not synchronized, so threads polling it must see the
	 * value that shutdown writes while holding the class lock. shutdown sets it back to false at
	 * its end, so it reads true only while shutdown is running.
	 */
	private static volatile boolean isShuttingDown = false;
	private static boolean isStarted = false;

	/**
	 * Holds the properties whose "messaging." prefix was stripped, plus the connection.N.* and
	 * name.Type.maxConsumers keys derived from the connections property. It is null until
	 * readMessagingProperties runs and is replaced as a whole on every initialize.
	 * autoConfigureJDBC and registerConnection later add keys to it in place.
	 */
	private static Map messagingProperties = null;
	/**
	 * Set by initialize to either a new Resources or the instance passed in. Every database
	 * connection, rebind and startWork call in this class goes through it, so it must be allocated
	 * before those calls.
	 */
	private static Resources myResources;

	/** Map with JMS providers */
	private static HashMap jmsProviders = new HashMap();
	/** List with name of valid connections. */
	private static LinkedList connectionNames = new LinkedList();
	/** Hashtable with EventHandlers for supported protocols */
	private static Hashtable handlers = new Hashtable();

	/**
	 * Created near the end of startup. It keeps its previous value, possibly null, if the
	 * constructor throws, which is why shutdown checks it for null.
	 */
	private static ArchivingJobController archivingJobController;
    
    public static String LOCK_KEY_REASSIGN_LOST_NODES = "REASSIGN_LOST_NODES";

	/**
	 * @return   the current ArchivingJobController
	 */
	public static ArchivingJobController getArchivingJobController()
	{
		final String SIGNATURE = "getArchivingJobController()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, archivingJobController);
		return archivingJobController;
	}

	/**
	 * Returns the list of currently registered connections.
	 * 
	 * @return   a list of currently registered connections.
	 */
	public static LinkedList getConnectionNames()
	{
		final String SIGNATURE = "getConnectionNames()";
		TRACE.entering(SIGNATURE);
		LinkedList returnList = null;
		synchronized (connectionNames)
		{
			// The copy is made while holding the list's own monitor, the same lock that
			// startConnections and registerConnection hold when they add names. Callers can
			// therefore iterate the returned list without locking and without seeing later
			// changes.
			returnList = new LinkedList(connectionNames);
		}
		TRACE.exiting(SIGNATURE, returnList);
		return returnList;
	}

	/**
	 * Checks if the connection exists. Only registered connections 
	 * can be used to process messages.
	 * 
	 * @param   connectionName
	 * @return   true if the connection exists, false else.
	 */
	public static boolean connectionExists(String connectionName)
	{
		final String SIGNATURE = "connectionExists(String)";
		TRACE.entering(SIGNATURE, new Object[] { connectionName });
		boolean exists = false;
		synchronized (connectionNames)
		{
			// A name is in the list only if startConnections started it, or while
			// registerConnection is trying to start it. registerConnection adds the name before
			// the attempt and removes it on failure, so true can be returned for a connection that
			// is still starting.
			exists = connectionNames.contains(connectionName);
		}
		TRACE.exiting(SIGNATURE, new Boolean(exists));
		return exists;
	}

	/**
	 * Returns the messaging system property specified by key. Messaging system properties
	 * contain parameters, that are needed all runtime.
	 * 
	 * @param   key
	 * @return   the requested property
	 */
	public static String getProperty(String key)
	{
		final String SIGNATURE = "getProperty(String)";
		TRACE.entering(SIGNATURE, new Object[] { key });
		// Returns null for an absent key. The masking below hides only the traced value: a key
		// such as jms.0.password, which contains "password" ignoring case, is traced as asterisks
		// but is returned unchanged.
		String value = (String) messagingProperties.get(key);
		// do not trace any password from the value
		if (key != null && key.toLowerCase().indexOf("password") >= 0)
		{
			TRACE.exiting(SIGNATURE, "********");
		}
		else
		{
			TRACE.exiting(SIGNATURE, value);
		}
		return value;
	}
	/**
	 * Returns all properties.
	 * @return Returns the properties.
	 */
	public static Map getProperties()
	{
		final String SIGNATURE = "getProperties()";
		TRACE.entering(SIGNATURE);
		// Returns a key-sorted TreeMap copy, so a caller that changes it cannot alter the live
		// property map. The String values themselves are shared.
		TreeMap props = new TreeMap(messagingProperties);
		TRACE.exiting(SIGNATURE, props);
		return props;
	}

	/**
	 * Returns a HashMap containing: jms provider name -> jms provider number mapping.
	 * @return Returns the jmsProviders.
	 */
	public static HashMap getJMSProviders()
	{
		final String SIGNATURE = "getJMSProviders()";
		TRACE.entering(SIGNATURE);
		// The clone is shallow: a new map holding the same provider-name-to-index strings. For
		// example, the provider configured at jms.0 maps to "0".
		HashMap providers = (HashMap) jmsProviders.clone();
		TRACE.exiting(SIGNATURE, providers);
		return providers;
	}
	/**
	 * Returns the messaging system property specified by key. Messaging system properties
	 * contain parameters, that are needed all runtime.
	 * 
	 * @param   key
	 * @param   defaultValue
	 * 
	 * @return   the requested property, return defaultValue, if the 
	 * key cannot be found. 
	 */
	public static String getProperty(String key, String defaultValue)
	{
		final String SIGNATURE = "getProperty(String, String)";
		TRACE.entering(SIGNATURE, new Object[] { key, defaultValue });
		// Uses containsKey, so a key that is present with a null value yields null, not
		// defaultValue. parseNewConnectionsProperty stores such null values for every connection
		// field that was omitted, so those keys never fall back to the default here.
		String value = messagingProperties.containsKey(key) ? (String) messagingProperties.get(key) : defaultValue;
		// do not trace any password from the value
		if (key != null && key.toLowerCase().indexOf("password") >= 0)
		{
			TRACE.exiting(SIGNATURE, "********");
		}
		else
		{
			TRACE.exiting(SIGNATURE, value);
		}
		return value;
	}

	/**
	 * Returns the id of the node. If no node id can be found the default (0) is returned.
	 * The property messaging.system.node has to be set correctly in order 
	 * to run in a cluster environment.
	 * 
	 * @return   the id of this node in the cluster.
	 */
	public static int getNodeId()
	{
		final String SIGNATURE = "getNodeId()";
		TRACE.entering(SIGNATURE);
		Integer localNodeId = new Integer(0);
		// Reads the messaging key system.node, which is supplied as messaging.system.node. A
		// top-level key that starts with "system." would go to the JVM system properties instead.
		// If the key is absent, Integer.valueOf(null) throws NumberFormatException; that, and any
		// non-numeric value such as "n1", falls back to node 0.
		String snode = getProperty("system.node");
		try
		{
			localNodeId = Integer.valueOf(snode);
		}
		catch (Exception e)
		{
			TRACE.catching(SIGNATURE, e);
			TRACE.infoT(SIGNATURE, Categories.SYSTEM, "Could not obtain node id from {0}, using {1} as default", new Object[] { snode, localNodeId });
		}
		TRACE.exiting(SIGNATURE, localNodeId);
		return localNodeId.intValue();
	}

	/**
	 * Returns the resources instance, which holds references to the 
	 * different managers of the messaging system.
	 * @return  the resources instance with references to the different managers.
	 */
	public static Resources getResources()
	{
		final String SIGNATURE = "getResources()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, myResources);
		return myResources;
	}

	/**
	 * Gets an array containing the unique names of all nodes alive in this messaging system
	 * instance cluster.
	 * 
	 * @return   an array containing the unique names of all nodes alive in this messaging system
	 * instance cluster.
	 */
	public static String[] getAllLivingClusterNodes()
	{
		final String SIGNATURE = "getAllLivingClusterNodes()";
		TRACE.entering(SIGNATURE);
		// Goes through getResources(), so it works only after initialize has set myResources.
		String[] livingNodes = getResources().getClusterController().getLivingNodes();
		TRACE.exiting(SIGNATURE, livingNodes);
		return livingNodes;
	}

	/**
	 * Indicates if the messaging system is initialized. it may, but is not required to be started.
	 * 
	 * @return   true if the messaging system is initialized.
	 */
	public static boolean isInitialized()
	{
		final String SIGNATURE = "isInitialized()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, new Boolean(isInitialized));
		return isInitialized;
	}
	public static boolean isShuttingDown()
	{
		final String SIGNATURE = "isShuttingDown()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, new Boolean(isShuttingDown));
		return isShuttingDown;
	}	
	public static boolean isStarted()
	{
		final String SIGNATURE = "isStarted()";
		TRACE.entering(SIGNATURE);
		TRACE.exiting(SIGNATURE, new Boolean(isStarted));
		return isStarted;
	}

	/**
	 * Initialize the messaging system with the given properties.
	 * 
	 * @param   properties
	 * @throws Exception
	 */
	public static synchronized void initialize(Map properties) throws Exception
	{
		final String SIGNATURE = "initialize(Map)";
		TRACE.entering(SIGNATURE, new Object[] { "PROPERTIES" });
		// Passes null so that the two-argument form creates a fresh Resources. Both methods are
		// synchronized on the class, so this nested call simply re-enters the lock it already
		// holds.
		initialize(properties, null);
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Initialize the messaging system with the given properties.
	 * 
	 * @param   properties
	 * @param   resources
	 * @throws Exception
	 */
	public static synchronized void initialize(Map properties, Resources resources) throws Exception
	{
		final String SIGNATURE = "initialize(Map, Resources)";
		TRACE.entering(SIGNATURE, new Object[] { "PROPERTIES", resources });

		try
		{
			long startTime = System.currentTimeMillis();

			TRACE.infoT(SIGNATURE, Categories.SYSTEM, "Initializing Messaging System...");

			// New collections mean a repeated initialize starts with no registered connection
			// names and no event handlers.
			connectionNames = new LinkedList();
			handlers = new Hashtable();

			if (resources == null)
			{
				myResources = new Resources();
			}
			else
			{
				myResources = resources;
			}
			// Properties must be loaded first, because doInitialDelay and every later step read
			// them through getProperty. A missing connections property makes parseConnections
			// throw ConfigException, which aborts initialization before anything is allocated.
			readMessagingProperties(properties);

			// Sleeps for messaging.initial.delay milliseconds, if that is set, before any resource
			// is allocated.
			doInitialDelay();

			// allocate has to come before autoConfigureJDBC and isDatabaseAvailable, because both
			// take a database connection from myResources.
			myResources.allocate();
			// autoConfigureJDBC traces and swallows its own metadata errors. An unreachable
			// database is therefore detected by the explicit availability check below, which turns
			// it into a RuntimeException.
			autoConfigureJDBC();

			if (!isDatabaseAvailable())
			{				
				RuntimeException re = new RuntimeException("Database connection not available, aborting messaging startup.");
				TRACE.throwing(SIGNATURE, re);
				throw re;
			}

			// addSecurityProvider may start work through myResources, so it must run after
			// allocate.
			addSecurityProvider();

			// A failed bind here is rethrown and aborts initialization.
			bindFactoriesToJNDI();

			// Fills jmsProviders and hands each factory to JmsStartupControl. A broker that cannot
			// be reached is only logged here, so initialization continues without a JMS
			// connection.
			registerJMSFactories();

			//Initialize the ThroughPut Statistics            
			ThroughputStatistics.init();

			//Initialize Complete Status Reporting
			StatusCollector.init();
			// Set only after every step above succeeded. Any exception leaves the flag unchanged
			// and is rethrown to the caller after a fatal trace entry.
			isInitialized = true;

			long time = System.currentTimeMillis() - startTime;
			TRACE.infoT(SIGNATURE, Categories.SYSTEM, "Messaging System has been initialized. ({0} millis)", new Object[] { new Long(time)});
		}
		catch (Exception e)
		{
			TRACE.catching(SIGNATURE, e);
			TRACE.fatalT(SIGNATURE, Categories.SYSTEM, "Fatal Error in initialize: {0}.", new Object[] { e });
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Shutdown the Messaging System
	 */
	public static synchronized void shutdown()
	{
		final String SIGNATURE = "shutdown()";
		TRACE.entering(SIGNATURE);
		// Raised first so that concurrent readers of isShuttingDown() can see the shutdown while
		// resources and locks are being released.
		isShuttingDown = true;

		//Release ArchivingJobController
		try
		{
			// Each release step has its own try block, so a failure in one is traced and the later
			// steps still run.
			if (archivingJobController != null)
			{
				archivingJobController.shutdown();
			}
		}
		catch (Exception ex)
		{
			TRACE.catching(SIGNATURE, ex);
			((com.sap.aii.af.service.trace.Trace) TRACE).warningT(SIGNATURE, "Error releasing ArchivingJobController. Reason: {0}", new Object[]
			{ ex });
		}

		//Deallocate Resources
		try
		{
			if (myResources != null)
			{
				myResources.deallocate();
			}
		}
		catch (Exception ex)
		{
			TRACE.catching(SIGNATURE, ex);
			TRACE.errorT(SIGNATURE, Categories.SYSTEM, "Error deallocating resources. Reason: {0}", new Object[]
			{ ex });
		}

		//Releasing Local Locks
		try
		{
			// startup calls the same method again before it starts any work, so locks left over
			// from an earlier run are cleared on both paths.
			LockController.releaseLocalLocks();
		}
		catch (Exception ex)
		{
			TRACE.catching(SIGNATURE, ex);
			TRACE.errorT(SIGNATURE, Categories.SYSTEM, "Error releasing local locks. Reason: {0}", new Object[]
			{ ex });
		}
		// shutdown singletons
		ConnectionFactoryImpl.destroy();
		MessageScheduler.destroy();
		MessageSequencer.destroy();
		MessageStore.destroy();
		QueueManager.destroy();
		TransmitterManager.destroy();
		JmsStartupControl.destroy();
		StatusCollector.destroy();

		SQLHelper.clearUnicodePrefix();

		// Both flags are reset, so a later startup passes its already-started check. isInitialized
		// is left as it was.
		isShuttingDown = false;
		isStarted = false;

		TRACE.infoT(SIGNATURE, Categories.SYSTEM, "Messaging System is down.");
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Start the messaging system. This creates threads reading from queues.
	 * 
	 * @throws Exception
	 */
	public static synchronized void startup() throws Exception
	{
		final String SIGNATURE = "startup()";
		TRACE.entering(SIGNATURE);

		try
		{
			long startTime = System.currentTimeMillis();
			TRACE.infoT(SIGNATURE, Categories.SYSTEM, "Starting Messaging System...");

			// Rejects a second startup without a shutdown in between. isStarted is set only at the
			// end of a successful startup, so after a failed startup this check passes again.
			if (isStarted)
			{
				Exception e = new Exception("MessagingSystem already started.");
				TRACE.throwing(SIGNATURE, e);
				throw e;
			}

			// Sleeps for messaging.startup.delay milliseconds, if that is set, before any
			// connection or listener is touched.
			doStartupDelay();

			LockController.releaseLocalLocks();

			// Loads the migrated flag into its cache before any connection starts processing.
			MigrationController.readSCMigratedFlagIntoCache();

			// Registers the JMS inbound endpoints from the configured connection.N.jms.queue
			// values. This happens before startConnections and startJMSListeners run.
			addJMSCallbacks();

			MSAdminImpl msadmin = new MSAdminImpl();
			// The admin object is rebound under the SPI interface name and then used to register
			// the handler for the Exception protocol.
			myResources.rebind("com.sap.engine.interfaces.messaging.spi", msadmin);

			msadmin.registerEventHandler("Exception", new ExceptionEventHandler());

			// One timestamp is passed to both startConnections and the scheduler, so they refer to
			// the same startup instant.
			long currentStartupTime = System.currentTimeMillis();

			// initialize the startup cache before starting the connections
			StartupCache.initialize();

			// startConnections fills connectionNames, and startJMSListeners skips any connection
			// that is not in it. This order is therefore required.
			startConnections(currentStartupTime);
			startJMSListeners();

			// The connect thread is started only when at least one JMS provider was registered. It
			// then starts either because the broker is not connected, or because some registered
			// ReceiverStartupControl has not started yet, for example when its queue was
			// unavailable.
			if( jmsProviders.size() >0 )
			{
				// start the connect thread if the broker is not connected or some listeners are not started
				if( !JmsStartupControl.isConnected() )
				{
					((com.sap.aii.af.service.trace.Trace)TRACE).infoT(SIGNATURE,"Starting JMSConnectThread ... ");
					JmsStartupControl.startJMSConnectThread();
				}
				else if( !JmsStartupControl.allListenersStarted() )
				{
					    ((com.sap.aii.af.service.trace.Trace)TRACE).infoT(SIGNATURE,"Starting JMSConnectThread to register and start JMS listeners " 
						+" for currently unavailable queues ...");
						JmsStartupControl.startJMSConnectThread();
				}
			}
			
			TRACE.infoT(SIGNATURE,Categories.SERVER,"Initializing TransmitterManager...");
			// getInstance is called for its effect of creating the singleton before the scheduler
			// starts. The returned instance is not kept.
			TransmitterManager.getInstance();
			TRACE.infoT(SIGNATURE,Categories.SERVER,"TransmitterManager intialized.");
             
			///Initialize Sequencer
			TRACE.infoT(SIGNATURE,Categories.SERVER,"Initializing Sequencer...");
			MessageSequencer.getInstance();
			TRACE.infoT(SIGNATURE,Categories.SERVER,"Sequencer intialized.");

			TRACE.infoT(SIGNATURE, Categories.SERVER, "Starting Scheduler...");
			MessageScheduler scheduler = MessageScheduler.getInstance();
			// The scheduler receives the same startup timestamp that the connections were created
			// with.
			scheduler.startScheduler(currentStartupTime);
			TRACE.infoT(SIGNATURE, Categories.SERVER, "Scheduler started.");             
            
			try
			{
				((com.sap.aii.af.service.trace.Trace) TRACE).infoT(SIGNATURE, "Creating ArchivingJobController.");
				// A constructor failure is only traced. archivingJobController then keeps its
				// previous value and startup continues.
				archivingJobController = new ArchivingJobController();
			}
			catch (Exception ex)
			{
				TRACE.catching(SIGNATURE, ex);
				TRACE.errorT(SIGNATURE, "Error creating ArchivingJobController.");
			}
			((com.sap.aii.af.service.trace.Trace) TRACE).infoT(SIGNATURE, "Starting SyncMessageRemover thread.");
			SyncMessageRemover syncMessageRemoverWork = new SyncMessageRemover();
			// Both background works are handed to myResources.startWork. A MessagingException from
			// either one aborts startup, leaving isStarted false.
			myResources.startWork(syncMessageRemoverWork);
			
			((com.sap.aii.af.service.trace.Trace) TRACE).infoT(SIGNATURE, "Starting MessageReassigner thread.");
			ReassignMessagesWork reassignMessagesWork = new ReassignMessagesWork();
			myResources.startWork(reassignMessagesWork);
			// Set last, so any exception above leaves the system marked as not started and startup
			// can be attempted again.
			isStarted = true;

			long time = System.currentTimeMillis() - startTime;
			TRACE.infoT(SIGNATURE, Categories.SYSTEM, "Messaging System started. ({0} millis)", new Object[] { new Long(time)});
		}
		catch (Exception e)
		{
			TRACE.catching(SIGNATURE, e);
			TRACE.fatalT(SIGNATURE, "Fatal Error in startup: {0}.", new Object[] { e });
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Method used to retrieve an ExceptionListener for a given connection name
	 * @param   connectionName
	 * @return exception listener, null if none exists for this connection.
	 * @throws MessagingException if the listener cannot be created.
	 */
	public static ExceptionListener getExceptionListener(String connectionName) throws MessagingException
	{
		final String SIGNATURE = "getExceptionListener(String)";
		TRACE.entering(SIGNATURE, new Object[] { connectionName });
		// Delegates to myResources, which may return null when the connection has no exception
		// listener.
		ExceptionListener listener = myResources.getExceptionListener(connectionName);
		TRACE.exiting(SIGNATURE, listener);
		return listener;
	}

	/**
	 * Method used to retrieve a MessageListener for a given connection name
	 * @param   connectionName
	 * @return message listener, null if none exists for this connection.
	 * @throws MessagingException if the listener cannot be created.
	 */
	public static MessageListener getMessageListener(String connectionName) throws MessagingException
	{
		final String SIGNATURE = "getMessageListener(String)";
		TRACE.entering(SIGNATURE, new Object[] { connectionName });
		MessageListener listener = myResources.getMessageListener(connectionName);
		TRACE.exiting(SIGNATURE, listener);
		return listener;
	}

	/**
	 * Method used to retrieve an AcknowledgementListener for a given connection name
	 * @param   connectionName
	 * @return acknowledgement listener, null if none exists for this connection.
	 * @throws MessagingException if the listener cannot be created.
	 */
	public static AcknowledgementListener getAckListener(String connectionName) throws MessagingException
	{
		final String SIGNATURE = "getAckListener(String)";
		TRACE.entering(SIGNATURE, new Object[] { connectionName });
		AcknowledgementListener listener = myResources.getAckListener(connectionName);
		TRACE.exiting(SIGNATURE, listener);
		return listener;
	}

	/**
	 * Registers JMS inbound endpoints for all configured JMS queues in
	 * {@link CallbackEndpoints} List. This is necessary to distinguish 
	 * between synchronous and asynchronous-wait requests, that both issue a
	 * request on the JMS inbound queue.
	 */
	private static void addJMSCallbacks()
	{
		final String SIGNATURE = "addJMSCallbacks()";
		TRACE.entering(SIGNATURE);
		((com.sap.aii.af.service.trace.Trace) TRACE).infoT(SIGNATURE, "Adding JMS inbound endpoints to CallbackEndpoints list.");
		// Scans connection.0, connection.1 and so on, and stops at the first index without a name.
		// A connection definition that lacks name= therefore hides every later one. Connections
		// without a jms.queue get no callback endpoint.
		for (int i = 0; true; i++)
		{
			String connName = MessagingSystem.getProperty("connection." + i + ".name");
			if (connName == null)
			{
				break;
			}
			String queue = MessagingSystem.getProperty("connection." + i + ".jms.queue");
			if (queue == null)
			{
				((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "No JMS inbound queue configured for connection {0}.", new Object[] { connName });
			}
			else
			{
				String profile = MessagingSystem.getProperty("connection." + i + ".jms.profile");
				if (profile == null)
				{
					// The MML default also applies when parseNewConnectionsProperty stored a null
					// profile for a connection that omitted jms.profile.
					profile = "MML";
				}
				Endpoint endp = new Endpoint(Transport.SonicMQ, queue);
				CallbackEndpoints.addEndpoint(connName, profile, Transport.SonicMQ, endp);
				((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "Adding JMS inbound queue for connection {1} and profile {2}: {0}", new Object[] { queue, connName, profile });
			}
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Method used to add any non standard Security Providers
	 * to the java security providers list.
	 * @throws Exception
	 */
	private static void addSecurityProvider() throws Exception
	{
		final String SIGNATURE = "addSecurityProvider()";
		TRACE.entering(SIGNATURE);

		Provider provider;
		try
		{
			// ssl.securityProvider holds a fully qualified Provider class name. When it is absent,
			// nothing is registered and the method returns normally.
			String securityProvider = getProperty("ssl.securityProvider");
			if (securityProvider != null)
			{
				// requires a valid resoucres object
				if (securityProvider.indexOf("iaik") >= 0)
				{
					// Runs before the provider class is loaded when the name contains the checked
					// substring. The work is started through myResources, which must therefore
					// already be allocated.
					TriggerIAIKSecureRandomWork iaikWork = new TriggerIAIKSecureRandomWork();
					myResources.startWork(iaikWork);
				}
				// Class.forName plus newInstance needs an accessible no-argument constructor. A
				// class that is not a Provider causes a ClassCastException, which falls into the
				// generic catch and is rethrown.
				Class clazz = Class.forName(securityProvider);
				provider = (Provider) clazz.newInstance();
				// Security.addProvider returns -1 when a provider with the same name is already
				// installed. Otherwise it returns the position at which the provider was appended
				// to the list.
				int position = Security.addProvider(provider);
				if (position == -1)
				{
					((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "Security provider {0} already exists.", new Object[] { securityProvider });
				}
				else
				{
					((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "Added security provider {1} at position {0}.", new Object[] { new Integer(position), securityProvider });
				}
			}
		}
		catch (NoClassDefFoundError ncdfe)
		{
			// A missing class or dependency is only traced, so initialization continues without
			// the extra provider.
			TRACE.catching(SIGNATURE, ncdfe);
			TRACE.errorT(SIGNATURE, Categories.SERVER, "Could not register SSL SecurityProvider due to {0}.", new Object[]
			{ ncdfe });
		}
		catch (ClassNotFoundException cnfe)
		{
			TRACE.catching(SIGNATURE, cnfe);
			TRACE.errorT(SIGNATURE, Categories.SERVER, "Could not register SSL SecurityProvider due to {0}.", new Object[]
			{ cnfe });
		}
		catch (Exception t)
		{
			TRACE.catching(SIGNATURE, t);
			TRACE.errorT(SIGNATURE, Categories.SERVER, "Could not register SSL SecurityProvider due to {0}.", new Object[]
			{ t });
			// Any other failure, such as an instantiation error, is rethrown and aborts
			// initialize.
			throw t;
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Method to configure jdbc parameters based on the data source parameters.
	 * This is done only if the property "jdbc.autoConfigure" is set to "true". 
	 * If "jdbc.autoConfigure" is set to "false", the parameters are assumed to be 
	 * set correctly by the administrator.
	 * @exception SQLException  thrown if the database connection cannot be closed.
	 */
	private static void autoConfigureJDBC() throws SQLException
	{
		final String SIGNATURE = "autoConfigureJDBC()";
		TRACE.entering(SIGNATURE);
		Connection connection = null;
		try
		{
			// This connection is used only to read the metadata and is closed in the finally
			// block.
			connection = myResources.getDBConnection();
			DatabaseMetaData dbMetaData = connection.getMetaData();
			String dbProductName = dbMetaData.getDatabaseProductName();
			String dbVersion = dbMetaData.getDatabaseProductVersion();
			((com.sap.aii.af.service.trace.Trace) TRACE).infoT(SIGNATURE, "Database product name: {0} ", new Object[] { dbProductName });
			((com.sap.aii.af.service.trace.Trace) TRACE).infoT(SIGNATURE, "Database product version: {0}", new Object[] { dbVersion });
			// Maps the reported product name to a vendor key by upper-cased substring, checking in
			// the order shown, and the first match wins. With no match, jdbc.dbProductName keeps
			// whatever value was configured.
			if (dbProductName.toUpperCase().indexOf("DB2") >= 0)
			{
				messagingProperties.put("jdbc.dbProductName", "DB2");
			}
			else if (dbProductName.toUpperCase().indexOf("MICROSOFT") >= 0)
			{
				messagingProperties.put("jdbc.dbProductName", "SQLSERVER");
			}
			else if (dbProductName.toUpperCase().indexOf("SAP") >= 0)
			{
				messagingProperties.put("jdbc.dbProductName", "SAPDB");
			}
			else if (dbProductName.toUpperCase().indexOf("ORACLE") >= 0)
			{
				messagingProperties.put("jdbc.dbProductName", "ORACLE");
			}

			// Defaults to "false". new Boolean(String) is true only for "true" in any letter case,
			// so a value such as "yes" or "1" disables auto-configuration.
			String autoConfigString = MessagingSystem.getProperty("jdbc.autoConfigure", "false");
			boolean autoConfigureJDBC = new Boolean(autoConfigString);
			if (autoConfigureJDBC)
			{
				((com.sap.aii.af.service.trace.Trace) TRACE).infoT(SIGNATURE, "Auto configuring the jdbc properties...");
				// Each JDBC setting is filled only when the administrator left it unset, so an
				// explicit value always takes precedence over the vendor default.
				if (getProperty("jdbc.lazyInit") == null)
				{
					if (getProperty("jdbc.dbProductName").equals("DB2"))
					{
						messagingProperties.put("jdbc.lazyInit", "true");
					}
					else
					{
						messagingProperties.put("jdbc.lazyInit", "false");
					}
				}
				if (getProperty("jdbc.useBlob") == null)
				{
					if (getProperty("jdbc.dbProductName").equals("DB2"))
					{
						messagingProperties.put("jdbc.useBlob", "true");
					}
					else
					{
						messagingProperties.put("jdbc.useBlob", "false");
					}
				}
				if (getProperty("jdbc.supportsScrollableResultSet") == null)
				{
					// Scrollable result sets default to true whatever the vendor.
					messagingProperties.put("jdbc.supportsScrollableResultSet", "true");
				}
				if (getProperty("jdbc.substituteEmptyString") == null)
				{
					if (getProperty("jdbc.dbProductName").equals("ORACLE"))
					{
						messagingProperties.put("jdbc.substituteEmptyString", "true");
					}
					else
					{
						messagingProperties.put("jdbc.substituteEmptyString", "false");
					}
				}
				//set value for jdbc.unicodePrefix
				if (getProperty("jdbc.unicodePrefix") == null)
				{
					// The prefix is "N" for two vendor keys and empty for all others. The version
					// check below gives one of those two an empty prefix when its version string
					// matches.
					if (getProperty("jdbc.dbProductName").equals("SQLSERVER"))
					{
						messagingProperties.put("jdbc.unicodePrefix", "N");
					}
					else if (getProperty("jdbc.dbProductName").equals("ORACLE"))
					{
						//return no prefix in case of oracle v8.1.7
						if (dbVersion.indexOf("8.1.7") >= 0)
							messagingProperties.put("jdbc.unicodePrefix", "");
						else
							messagingProperties.put("jdbc.unicodePrefix", "N");
					}
					else
					{
						messagingProperties.put("jdbc.unicodePrefix", "");
					}
				}
			}
		}
		catch (Exception ex)
		{
			// Any failure here, including a null connection or a missing vendor key, is traced and
			// swallowed. Only close() in the finally block can throw SQLException out of this
			// method.
			TRACE.catching(SIGNATURE, ex);
			TRACE.errorT(SIGNATURE, "Could not get DatabaseMetaData, due to {0}", new Object[]
			{ ex.getMessage()});
		}
		finally
		{
			if (connection != null)
			{
				connection.close();
			}
		}
		// trace the property settings for jdbc
		((com.sap.aii.af.service.trace.Trace) TRACE).infoT(SIGNATURE, "JDBC property settings:");
		((com.sap.aii.af.service.trace.Trace) TRACE).infoT(SIGNATURE, "DBVendor: {0}", new Object[] { getProperty("jdbc.dbProductName")});
		((com.sap.aii.af.service.trace.Trace) TRACE).infoT(SIGNATURE, "lazyInit: {0}", new Object[] { getProperty("jdbc.lazyInit")});
		((com.sap.aii.af.service.trace.Trace) TRACE).infoT(SIGNATURE, "useBlob: {0}", new Object[] { getProperty("jdbc.useBlob")});
		((com.sap.aii.af.service.trace.Trace) TRACE).infoT(SIGNATURE, "supportsScrollableResultSet: {0}", new Object[] { getProperty("jdbc.supportsScrollableResultSet")});
		((com.sap.aii.af.service.trace.Trace) TRACE).infoT(SIGNATURE, "substituteEmptyString: {0}", new Object[] { getProperty("jdbc.substituteEmptyString")});
		((com.sap.aii.af.service.trace.Trace) TRACE).infoT(SIGNATURE, "unicodePrefix: {0}", new Object[] { getProperty("jdbc.unicodePrefix")});
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * @throws Exception
	 */
	private static void bindFactoriesToJNDI() throws Exception
	{
		final String SIGNATURE = "bindFactoriesToJNDI()";
		TRACE.entering(SIGNATURE);
		// The factory is bound first. A failure of either bind is rethrown, which aborts
		// initialize.
		ConnectionFactoryImpl connectionFactory = ConnectionFactoryImpl.getInstance();
		try
		{
			myResources.rebind("MessagingConnectionFactory", connectionFactory);
			((com.sap.aii.af.service.trace.Trace) TRACE).infoT(SIGNATURE, "Bound {0} to {1}.", new Object[] { connectionFactory, "MessagingConnectionFactory" });
		}
		catch (Exception e)
		{
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.SYSTEM, "Failed to bind {0} to {1}. Reason: {2}", new Object[] { connectionFactory, "MessagingConnectionFactory", e });
			throw e;
		}
		APIAccess apiAccess = new APIAccessImpl();
		try
		{
			myResources.rebind("com.sap.engine.interfaces.messaging.api", apiAccess);
			((com.sap.aii.af.service.trace.Trace) TRACE).infoT(SIGNATURE, "Bound {0} to {1}.", new Object[] { apiAccess, "com.sap.engine.interfaces.messaging.api" });
		}
		catch (Exception e)
		{
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, Categories.SYSTEM, "Failed to bind {0} to {1}. Reason: {2}", new Object[] { apiAccess, "com.sap.engine.interfaces.messaging.api", e });
			throw e;
		}
		TRACE.exiting(SIGNATURE);
	}

	private static void doInitialDelay()
	{
		final String SIGNATURE = "doInitialDelay()";
		TRACE.entering(SIGNATURE);
		String initialDelay = getProperty("initial.delay");
		if (initialDelay != null)
		{
			try
			{
				((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "Delaying initialization, sleeping for {0} milliseconds.", new Object[] { initialDelay });
				// The value is in milliseconds; for example, 30000 waits 30 seconds. A non-numeric
				// value is ignored. A negative value makes Thread.sleep throw
				// IllegalArgumentException, which is not caught here and so fails initialize.
				Thread.sleep(Long.parseLong(initialDelay));
			}
			catch (NumberFormatException e)
			{
				TRACE.catching(SIGNATURE, e);
				((com.sap.aii.af.service.trace.Trace) TRACE).warningT(SIGNATURE, "Invalid format for messaging.initial.delay: {0}. Ignoring...", new Object[] { initialDelay });
			}
			catch (InterruptedException e)
			{
				TRACE.catching(SIGNATURE, e);
				((com.sap.aii.af.service.trace.Trace) TRACE).warningT(SIGNATURE, "Initial delay of {0} milliseconds was interrupted, continuing initialization.", new Object[] { initialDelay });
			}
		}
		else
		{
			((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "Property messaging.initial.delay not set, continuing initialization.");
		}
		TRACE.exiting(SIGNATURE);
	}

	private static void doStartupDelay()
	{
		final String SIGNATURE = "doStartupDelay()";
		TRACE.entering(SIGNATURE);
		String startupDelay = getProperty("startup.delay");
		if (startupDelay != null)
		{
			try
			{
				((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "Startup delay set: Sleeping for {0} milliseconds.", new Object[] { startupDelay });
				// The same millisecond rules apply as for initial.delay. Here an uncaught
				// IllegalArgumentException from a negative value fails startup instead.
				Thread.sleep(Long.parseLong(startupDelay));
			}
			catch (NumberFormatException e)
			{
				TRACE.catching(SIGNATURE, e);
				((com.sap.aii.af.service.trace.Trace) TRACE).warningT(SIGNATURE, "Invalid format for messaging.startup.delay: {0}. Staring up without delay.", new Object[] { startupDelay });
			}
			catch (InterruptedException e)
			{
				TRACE.catching(SIGNATURE, e);
				((com.sap.aii.af.service.trace.Trace) TRACE).warningT(SIGNATURE, "Startup delay of {0} milliseconds was interrupted.", new Object[] { startupDelay });
			}
		}
		else
		{
			((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "Startup delay not set, continuing to start the system.");
		}
		TRACE.exiting(SIGNATURE);
	}

	private static boolean isDatabaseAvailable()
	{
		final String SIGNATURE = "checkDatabaseAvailability()";
		TRACE.entering(SIGNATURE);
		Connection c;
		boolean isDatabaseAvailable = false;

		try
		{
			// Opens a connection only to probe availability and closes it again at once.
			c = myResources.getDBConnection();

			// A null connection counts as unavailable, just like a SQLException. initialize then
			// aborts with a RuntimeException.
			if (c == null)
			{
				TRACE.errorT(SIGNATURE, Categories.SERVER_STARTUP, "Database connection not available.");
			}
			else
			{
				isDatabaseAvailable = true;
				((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "Database connection is available.");
				c.close();
			}
		}
		catch (SQLException e)
		{
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, "Database connection not available due to {0}.", new Object[] { e.getMessage()});
		}
		TRACE.exiting(SIGNATURE, new Boolean(isDatabaseAvailable));
		return isDatabaseAvailable;
	}

	/**
	 * @param   properties
	 * @throws ConfigException
	 */
	private static void readMessagingProperties(Map properties) throws ConfigException
	{
		final String SIGNATURE = "readMessagingProperties(Map)";
		TRACE.entering(SIGNATURE, new Object[] { "PROPERTIES" });
		// The new map is built completely and only then swapped in for the old properties.
		Map map = new HashMap();
		Iterator names = properties.keySet().iterator();
		while (names.hasNext())
		{
			String name = (String) names.next();
			String value = (String) properties.get(name);
			// A key starting with "system." becomes a JVM system property with the prefix
			// stripped, so system.foo=1 calls System.setProperty("foo", "1"). A key starting with
			// "messaging." goes into the messaging map, so messaging.jms.0.url is read later as
			// jms.0.url. Any other key is logged and dropped.
			if (name.startsWith("system."))
			{
				String key = name.substring("system.".length(), name.length());
				System.setProperty(key, value);
				// do not trace any password from the value
				((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "Adding property {0} with value {1} to system properties.", new Object[] { key, key != null && key.toLowerCase().indexOf("password") >= 0 ? "********" : value });
			}
			else if (name.startsWith("messaging."))
			{
				String key = name.substring("messaging.".length(), name.length());
				map.put(key, value);
				// do not trace any password from the value
				((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "Adding property {0} with value {1} to messaging properties.", new Object[] { key, key != null && key.toLowerCase().indexOf("password") >= 0 ? "********" : value });
			}
			else
			{
				((com.sap.aii.af.service.trace.Trace) TRACE).warningT(SIGNATURE, "Ignoring unknown property {0}, with value {1}.", new Object[] { name, value });
			}
		}
		// replace properties with new ones
		messagingProperties = map;
		// The new map is installed before this call because getProperty reads messagingProperties.
		// The connection.N.* keys from the parse are then added on top, overwriting any key of the
		// same name that was given directly.
		Map connectionInfo = parseNewConnectionsProperty(getProperty("connections"));
		messagingProperties.putAll(connectionInfo);

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Registers a new EventHandler instance. This instance will handle all messages
	 * assigned to the specified protocol.
	 * 
	 * @param   protocol name of the protocol handled by this event handler.
	 * @param   eventHandler the event handler to be added.
	 */
	public static void registerEventHandler(String protocol, EventHandler eventHandler)
	{
		final String SIGNATURE = "registerEventHandler(String, EventHandler)";
		TRACE.entering(SIGNATURE, new Object[] { protocol, eventHandler });
		// Replaces any earlier handler for the same protocol. From now on lookup returns this
		// handler for it.
		handlers.put(protocol, eventHandler);
		((com.sap.aii.af.service.trace.Trace) TRACE).infoT(SIGNATURE, "EventHandler {0} registered for protocol {1}", new Object[] { eventHandler, protocol });

		// load the held messages of the sequencer for this protocol
		try
		{
			// A failure in either recovery step is traced as fatal but does not stop the
			// registration or the requeueing below.
			MessageSequencer.getInstance().loadHeldMessagesForProtocol(protocol);
		}
		catch (Exception ex)
		{
			((com.sap.aii.af.service.trace.Trace) TRACE).catchingFatal(SIGNATURE,ex);
			String fatal = "Failed to load sequencer for protocol " + protocol + ". Reason: " + ex;
			TRACE.fatalT(SIGNATURE, fatal);
		}

		// wake up messages in HOLD with already delivered predecessor in same sequence
		try
		{
			// Restarts messages in HOLD whose predecessor was already delivered, labelled as a
			// startup system job, for this protocol only.
			RecoverExecutor.restartHoldMessages("System Job (Startup)", protocol);
		}
		catch (Exception ex)
		{
			((com.sap.aii.af.service.trace.Trace) TRACE).catchingFatal(SIGNATURE,ex);
			String fatal = "Failed restart first messages in HOLD with DLVD predecessor, "
							+ "for protocol " + protocol + ". Reason: " + ex;
			TRACE.fatalT(SIGNATURE, fatal);
		}

		MessageStore messageStore = MessageStore.getInstance();
		// Messages that were parked because no handler existed for this protocol are taken out of
		// the store's waiting map and queued again. A null result means none were waiting.
		LinkedList entries = messageStore.removeFromEventHandlerUnavailableMap(protocol);
		if (entries != null)
		{
			((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "Putting {0} messages into Queues, that have been waiting for this EventHandler to register.", new Object[] { new Integer(entries.size())});
			MessageController messageController = new MessageController();
			for (Iterator entriesIterator = entries.iterator(); entriesIterator.hasNext();)
			{
				EventHandlerUnavailableEntry entry = (EventHandlerUnavailableEntry) entriesIterator.next();
				MessageKey messageKey = entry.getMessageKey();
				MessageType messageType = entry.getMessageType();
				String connectionName = entry.getConnectionName();
				AuditMessageKey auditKey = new AuditMessageKey(messageKey);
				// The queue name is the connection name followed by the message type's text. It is
				// used only in the log and audit entries.
				String queueName = connectionName + messageType.toString();
				try
				{
					// A MessagingException for one message is logged and audited as an error, and
					// the loop continues with the remaining entries.
					messageController.putMessageInQueue(messageKey, connectionName, messageType, null, entry.getReceiverData());
					Audit.addAuditLogEntry(auditKey, AuditLogStatus.SUCCESS, "QUEUE_PUT_EH_REG", new Object[] { protocol });
				}
				catch (MessagingException mex)
				{
					TRACE.catching(SIGNATURE, mex);
					((com.sap.aii.af.service.trace.Trace) TRACE).warningT(SIGNATURE, "Could not put message {0} into Queue {1}. Reason: {2}",
						new Object[] { entry.getMessageKey(), queueName, mex });
					Audit.addAuditLogEntry(
						auditKey,
						AuditLogStatus.ERROR,
						"QUEUE_PUT_EH_REG_ERROR",
						new Object[] { protocol, queueName, mex });
				}
				//Flush the AuditLog Entries only after adding queue put failed msg
				if(messageType.isAsync())
				{
					// Flushed only for asynchronous types, after either the success entry or the
					// error entry has been added. Entries for synchronous types are not flushed
					// here.
					Audit.flushAuditLogEntries(auditKey);
				}
			}
		}
		else
		{
			((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "No messages have been waiting for this EventHandler to be registered.");
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Method to remove an EventHandler for a given protocol from the 
	 * list of registereed EventHandlers.
	 * 
	 * @param   protocol
	 */
	public static void unregisterEventHandler(String protocol)
	{
		final String SIGNATURE = "unregisterEventHandler(String)";
		TRACE.entering(SIGNATURE);
		// Later lookup calls for this protocol throw EventHandlerUnavailableException. Messages
		// that were already queued are not touched here.
		handlers.remove(protocol);
		((com.sap.aii.af.service.trace.Trace) TRACE).infoT(SIGNATURE, "Removed EventHandler for profile {0}", new Object[] { protocol });
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Fills the Map jmsProviders with currently available JMS provider names.
	 * Only one provider (SonicMQ) is currently available.
	 */
	private static void registerJMSFactories()
	{
		final String SIGNATURE = "registerJMSFactories()";
		TRACE.entering(SIGNATURE);

		int i = 0;
		while (true)
		{
			// Scans jms.0.provider, jms.1.provider and so on, and stops at the first null or empty
			// value.
			String jmsProvider = getProperty("jms." + i + ".provider");
			if (jmsProvider == null || jmsProvider.equals(""))
			{
				break;
			}

			// Only the name SonicMQ is accepted. Any other name is traced as fatal and skipped,
			// but scanning continues with the next index.
			if (!jmsProvider.equals("SonicMQ"))
			{
				TRACE.fatalT(SIGNATURE, "Invalid messaging.jms." + i + ".provider: {0}", new Object[] { jmsProvider });
			}
			else
			{
				// Records the provider with its index as a string, for example "0". A later entry
				// with the same name overwrites it with its own index. startJMSListeners passes
				// this value on as providerNumber.
				jmsProviders.put(jmsProvider, "" + i);

				String url = getProperty("jms." + i + ".url");
				String user = getProperty("jms." + i + ".username");
				String passwd = getProperty("jms." + i + ".password");
				QueueConnectionFactory queueFactory = null;

				try
				{
					// Builds the client factory from the url, username and password keys of the
					// same index.
					queueFactory = new progress.message.jclient.QueueConnectionFactory(url, null, user, passwd);

					new JmsStartupControl();
					// A JMSException leaves the provider in jmsProviders, so startup later sees
					// the broker as unconnected and starts the connect thread.
					JmsStartupControl.startup(jmsProvider, queueFactory);

				}
				catch (JMSException e)
				{
					TRACE.catching(SIGNATURE, e);
					((com.sap.aii.af.service.trace.Trace) TRACE).warningT(SIGNATURE, "Could not establish connection to SonicMQ broker at {0} with user {1} and password {2} due to {3}.", new Object[] { url, user, "********", e });
					((com.sap.aii.af.service.trace.Trace) TRACE).infoT(SIGNATURE, "JMSConnectThread will be started after JMSListeners information is registered to JmsStartupControl in startup().");
				}
				catch (Exception e)
				{
					TRACE.catching(SIGNATURE, e);
					TRACE.fatalT(SIGNATURE, "JmsStartupControl for QueueConnectionFactory {0} failed, due to {1}.", new Object[] { queueFactory, e });
				}
				catch (NoClassDefFoundError exc)
				{
					TRACE.catching(SIGNATURE, exc);
					((com.sap.aii.af.service.trace.Trace) TRACE).warningT(SIGNATURE, "JMS provider {0} configured, but not installed.", new Object[] { jmsProvider });
					// A missing client library clears every provider. startJMSListeners then
					// reports all JMS connections as unavailable, and startup starts no connect
					// thread.
					jmsProviders.clear();
				}
			}
			i++;
		}
		// i is 0 only when jms.0.provider is unset or empty. Otherwise it counts every scanned
		// entry, including rejected ones.
		if (i == 0)
		{
			((com.sap.aii.af.service.trace.Trace) TRACE).infoT(SIGNATURE, "No messaging.jms.0.provider set, no connection to a JMS broker will be available.");
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * @param   timeStamp
	 */
	private static void startConnections(long timeStamp)
	{
		final String SIGNATURE = "startConnections(long)";
		TRACE.entering(SIGNATURE, new Object[] { new Long(timeStamp)});

		ConnectionFactoryImpl connectionFactory = ConnectionFactoryImpl.getInstance();

		int i = 0;
		while (true)
		{
			boolean connectionStart = true;
			String connectionName = getProperty("connection." + i + ".name");

			// Stops at the first missing or empty name, so connection indices must be contiguous
			// from 0.
			if (connectionName == null || connectionName.equals(""))
			{
				break;
			}

			ServerConnection serverConnection = null;

			try
			{
				// A failure is only traced. serverConnection stays null and is still passed to
				// ListenerFinder below.
				serverConnection = connectionFactory.createServerConnection(connectionName, timeStamp);
			}
			catch (MessagingException me)
			{
				TRACE.catching(SIGNATURE, me);
				((com.sap.aii.af.service.trace.Trace) TRACE).warningT(SIGNATURE, "Could not create server connection for {0} due to {1}", new Object[]
				{ connectionName, me.getMessage()});
			}

			String messageListenerTarget = getProperty("connection." + i + ".messageListener");
			// A missing message listener produces only a warning. A missing exception or
			// acknowledgement listener is logged at debug level.
			if (messageListenerTarget == null)
			{
				((com.sap.aii.af.service.trace.Trace) TRACE).warningT(SIGNATURE, "No message listener configured for connection {0} (#{1})", new Object[] { connectionName, new Integer(i)});
			}

			String exceptionListenerTarget = getProperty("connection." + i + ".exceptionListener");
			if (exceptionListenerTarget == null)
			{
				((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "No exception listener configured for connection {0} (#{1})", new Object[] { connectionName, new Integer(i)});
			}

			String ackListenerTarget = getProperty("connection." + i + ".ackListener");
			if (ackListenerTarget == null)
			{
				((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "No acknowledgement listener configured for connection {0} (#{1})", new Object[] { connectionName, new Integer(i)});
			}

			// The defaults are 180000 ms (3 minutes) and 5 attempts. They also apply to a key
			// present with a null value, as parseNewConnectionsProperty stores for an omitted
			// pollInterval.
			String strMaxInterval = getProperty("connection." + i + ".pollInterval");
			String strMaxAttempts = getProperty("connection." + i + ".pollAttempts");

			// A non-numeric interval or attempt count throws NumberFormatException. It is not
			// caught in this loop, so it ends startConnections and fails startup.
			long interval = Long.valueOf(strMaxInterval != null ? strMaxInterval : "180000").longValue();
			int maxAttempts = Integer.valueOf(strMaxAttempts != null ? strMaxAttempts : "5").intValue();

			// The finder receives the listener targets together with the poll limits; for example,
			// the defaults give 5 attempts 180000 ms apart.
			ListenerFinder messageListenerFinder = new ListenerFinder(serverConnection, messageListenerTarget, exceptionListenerTarget, ackListenerTarget, maxAttempts, interval);

			try
			{
				myResources.startWork(messageListenerFinder, true);
			}
			catch (MessagingException me)
			{
				TRACE.catching(SIGNATURE, me);
				TRACE.errorT(SIGNATURE, "Could not start listener finder for connection {0}. Reason: {1}", new Object[] { serverConnection.getName(), me});
			}

			try
			{
				// The name enters connectionNames only if this client connection is created and
				// started. Otherwise connectionExists and startJMSListeners treat the connection
				// as absent.
				com.sap.engine.interfaces.messaging.api.Connection connection = connectionFactory.createConnection(connectionName, timeStamp);

				connection.start();
			}
			catch (Exception e)
			{
				TRACE.catching(SIGNATURE, e);
				((com.sap.aii.af.service.trace.Trace) TRACE).warningT(SIGNATURE, "Could not start connection {0}, due to {1}.", new Object[] { connectionName, e.getMessage()});
				connectionStart = false;
			}
			if (connectionStart)
			{
				synchronized (connectionNames)
				{
					connectionNames.add(connectionName);
				}
			}
			i++;
		}

		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Method used for administrational purposes, to add a new messaging connection to the system.
	 * Registers the connection name by which this connection is known, as
	 * well as connection specific information (thus the setting of some connection related parameters)
	 * like messaging listeners.
	 * 
	 * @param   connectionDefinition is a string like : (name=connection1,messageListener=class1,exceptionListener=class2,
	 * ackListener=class3,pollInterval=6000,pollAttempts=3,Send.maxConsumers=5,Recv.maxConsumers=5,
	 * Call.maxConsumers=5,Rqst.maxConsumers=5)
	 * @throws MessagingException
	 */
	public static void registerConnection(String connectionDefinition) throws MessagingException
	{
		final String SIGNATURE = "registerConnection(String)";
		TRACE.entering(SIGNATURE, new Object[] { connectionDefinition });

		ConnectionFactoryImpl connectionFactory = ConnectionFactoryImpl.getInstance();

		String connectionDef = null;
		// first parse connection string
		List connections = parseConnections(connectionDefinition);
		// check that connection information is unambiguous
		if (connections.size() != 1)
		{
			// For example, "(name=a,...)(name=b,...)" yields two entries and is rejected, and a
			// string without parentheses yields none and is rejected too.
			String error = "The connection definition must specify exactly one connection.";
			TRACE.errorT(SIGNATURE, error);
			throw new MessagingException(error);
		}
		connectionDef = (String) connections.get(0);

		// Parse connection properties.
		Map m = parseConnection(connectionDef);
		// Each check overwrites missingProperty, so when several properties are absent the error
		// names the last one in this order. exceptionListener and ackListener are optional.
		String missingProperty = null;

		String connectionName = (String) m.get("name");
		if (connectionName == null)
		{
			missingProperty = "name";
		}

		String messageListener = (String) m.get("messageListener");
		if (messageListener == null)
		{
			missingProperty = "messageListener";
		}

		String exceptionListener = (String) m.get("exceptionListener");
		String ackListener = (String) m.get("ackListener");

		String pollInterval = (String) m.get("pollInterval");
		if (pollInterval == null)
		{
			missingProperty = "pollInterval";
		}

		String pollAttempts = (String) m.get("pollAttempts");
		if (pollAttempts == null)
		{
			missingProperty = "pollAttempts";
		}

		String sendConsumers = (String) m.get("Send.maxConsumers");
		if (sendConsumers == null)
		{
			missingProperty = "Send.maxConsumers";
		}

		String receiveConsumers = (String) m.get("Recv.maxConsumers");
		if (receiveConsumers == null)
		{
			missingProperty = "Recv.maxConsumers";
		}

		String callConsumers = (String) m.get("Call.maxConsumers");
		if (callConsumers == null)
		{
			missingProperty = "Call.maxConsumers";
		}

		String requestConsumers = (String) m.get("Rqst.maxConsumers");
		if (requestConsumers == null)
		{
			missingProperty = "Rqst.maxConsumers";
		}

		//Don't even try to register if something is missing
		if (missingProperty != null)
		{
			String error = "The connection definition property " + missingProperty + " must be specified.";
			TRACE.errorT(SIGNATURE, error);
			throw new MessagingException(error);
		}

		// Truncated after validation. A 95-character name is registered under its first 80
		// characters, and the maxConsumers keys below use the truncated name as well.
		if (connectionName.length() > 80)
			connectionName = connectionName.substring(0, 80);

		boolean registered = false;

		// The name is reserved under the lock before any start attempt. A concurrent registration
		// of the same name therefore sees it as already registered and returns without error.
		synchronized (connectionNames)
		{
			registered = connectionNames.contains(connectionName);
			if (registered)
			{
				((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "The connection {0} has already been registered.", new Object[] { connectionName});
			}
			else
			{
				connectionNames.add(connectionName);
			}
		}
		if (!registered)
		{
			try
			{
				//start the connection listeners.
				((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "Trying to register connection: {0}", new Object[] { connectionName});
				// Parsed inside the try block, so a non-numeric poll value leads to the rollback
				// below and a MessagingException.
				long interval = Long.valueOf(pollInterval).longValue();
				int maxAttempts = Integer.valueOf(pollAttempts).intValue();
				//write connection information to in memory properties
				Properties maxConsumerProps = new Properties();
				// These keys use the same name.Type.maxConsumers form that
				// parseNewConnectionsProperty writes at initialization.
				maxConsumerProps.put(connectionName + ".Send.maxConsumers", sendConsumers);
				maxConsumerProps.put(connectionName + ".Recv.maxConsumers", receiveConsumers);
				maxConsumerProps.put(connectionName + ".Call.maxConsumers", callConsumers);
				maxConsumerProps.put(connectionName + ".Rqst.maxConsumers", requestConsumers);
				MessagingSystem.messagingProperties.putAll(maxConsumerProps);

				ServerConnection serverConnection = connectionFactory.createServerConnection(connectionName);

				ListenerFinder messageListenerFinder = new ListenerFinder(serverConnection, messageListener, exceptionListener, ackListener, maxAttempts, interval);

				try
				{
					myResources.startWork(messageListenerFinder, true);
				}
				catch (MessagingException me)
				{
					TRACE.catching(SIGNATURE, me);
					TRACE.errorT(SIGNATURE, "Could not start listener finder for connection {0}. Reason: {1}", new Object[] { serverConnection.getName(), me});
				}

				// Uses timestamp 0 rather than a startup time, unlike the connections created by
				// startConnections.
				com.sap.engine.interfaces.messaging.api.Connection connection = connectionFactory.createConnection(connectionName, 0L);
				connection.start();
			}
			catch (Exception ex)
			{
				TRACE.catching(SIGNATURE, ex);
				// On any failure the reserved name is removed, so the same connection can be
				// registered again later.
				synchronized (connectionNames)
				{
					connectionNames.remove(connectionName);
				}
				String error = "Failed to register connection " + connectionName + ". Reason: " + ex.toString();
				TRACE.errorT(SIGNATURE, error);
				throw new MessagingException(error, ex);
			}
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * @param   connectionName
	 * @throws MessagingException
	 */
	public static void unregisterConnection(String connectionName) throws MessagingException
	{
		final String SIGNATURE = "unregisterConnection(String)";
		TRACE.entering(SIGNATURE, new Object[] { connectionName });
		throw new MessagingException("Method not implemented.");
	}

	/**
	 * Registers the Message Listeners for the configured JMS Queue.
	 */
	private static void startJMSListeners()
	{
		final String SIGNATURE = "startJMSListeners()";
		TRACE.entering(SIGNATURE);

		// Scanning stops at the first index whose name is null. Connections not in connectionNames,
		// such as one whose start failed, are skipped, so startConnections must run first.
		for (int i = 0; true; i++)
		{
			String connectionName = MessagingSystem.getProperty("connection." + i + ".name");
			if (connectionName == null)
			{
				break;
			}
			else if (!MessagingSystem.connectionExists(connectionName))
			{
				continue;
			}
			else
			{
				Properties applicationProperties = new Properties();

				String provider = MessagingSystem.getProperty("connection." + i + ".jms.provider");
				String queueName = MessagingSystem.getProperty("connection." + i + ".jms.queue");
				// A queue given without an explicit provider defaults to SonicMQ. A connection
				// with neither a queue nor a provider gets no JMS listener.
				if (provider == null && queueName != null)
				{
					provider = "SonicMQ";
				}

				if (provider == null)
				{
					((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "No JMS provider configured for connection {0}.", new Object[] { connectionName});
				}
				else if (!provider.equals("SonicMQ"))
				{
					TRACE.errorT(SIGNATURE, Categories.CONFIG, "Invalid JMS provider for connection {0}: {1}", new Object[] { new Integer(i), provider});
				}
				else if (jmsProviders.get(provider) == null)
				{
					// The provider is valid but missing from jmsProviders, either because it was
					// never configured under jms.N.provider or because a missing client library
					// cleared the map.
					TRACE.errorT(SIGNATURE, Categories.SERVER_JMS, "JMS provider {0} for connection {1} is not available.", new Object[] { provider, connectionName});
				}
				else
				{
					applicationProperties.setProperty("connectionName", connectionName);
					applicationProperties.setProperty("queueName", queueName);
					applicationProperties.setProperty("providerName", provider);
					// The index string that registerJMSFactories stored for this provider.
					applicationProperties.setProperty("providerNumber", (String) jmsProviders.get(provider));
					String profile = MessagingSystem.getProperty("connection." + i + ".jms.profile");
					if (profile == null)
					{
						profile = "MML";
					}
					applicationProperties.setProperty("profile", profile);

					String messageSelector = MessagingSystem.getProperty("connection." + i + ".jms.messageSelector");
					if (messageSelector != null)
					{
						applicationProperties.setProperty("messageSelector", messageSelector);
					}
					try
					{
						ReceiverStartupControl control = new ReceiverStartupControl(applicationProperties);
						((com.sap.aii.af.service.trace.Trace) TRACE).infoT(SIGNATURE, "Adding JMS ReceiverStartupControl {0} for Connection {1}.", new Object[] { control, connectionName});
						// Every control is registered, even one not started now, so the connect
						// thread launched from startup can start it once the broker connects.
						JmsStartupControl.addReceiverStartupControl(control);
						// When the broker is already connected, the listener starts immediately.
						// Otherwise its start is deferred to that connect thread.
						if (JmsStartupControl.isConnected())
						{
                            ((com.sap.aii.af.service.trace.Trace)TRACE).infoT(SIGNATURE,"Starting JMS listener ...");
                            control.startup();
                            ((com.sap.aii.af.service.trace.Trace)TRACE).infoT(SIGNATURE,"JMS listener started.");
						}
						else
						{
                            ((com.sap.aii.af.service.trace.Trace)TRACE).infoT(SIGNATURE,"JMS listener will be started, when broker gets connected.");      
						}
					}
					catch (Exception e)
					{
						TRACE.catching(SIGNATURE, e);
						TRACE.errorT(SIGNATURE, Categories.SERVER_JMS, "Could not start JMS listener for connection {0} on queue {1} due to {2}.", new Object[] { connectionName, queueName, e });
					}
				}
			}
		}
		TRACE.exiting(SIGNATURE);
	}

	public static EventHandler lookup(String profile) throws EventHandlerUnavailableException
	{
		final String SIGNATURE = "lookup(String)";
		TRACE.entering(SIGNATURE, new Object[] { profile });
		// Returns the handler registered for this profile. If there is none,
		// EventHandlerUnavailableException is thrown instead of returning null.
		EventHandler handler = (EventHandler) handlers.get(profile);
		if (handler == null)
		{
			EventHandlerUnavailableException ehue = new EventHandlerUnavailableException(profile);
			TRACE.throwing(SIGNATURE, ehue);
			throw ehue;
		}
		TRACE.exiting(SIGNATURE, handler);
		return handler;
	}

	/**
	 * Returns an array of Strings, where each string represents the protocols that are 
	 * currently supported by registered EventHandlers.
	 * 
	 * @return   an array of all supported protocols.
	 */
	public static String[] getSupportedProtocols()
	{
		final String SIGNATURE = "getSupportedProtocols()";
		TRACE.entering(SIGNATURE);
		// The order follows Hashtable enumeration and is therefore unspecified.
		Enumeration enumeration = handlers.keys();
		String[] supportedProtocols = new String[handlers.size()];
		int i = 0;
		while (enumeration.hasMoreElements())
		{
			supportedProtocols[i] = (String) enumeration.nextElement();
			i++;
		}
		TRACE.exiting(SIGNATURE, supportedProtocols);
		return supportedProtocols;
	}

	/**
	 * Processes the connection information and maps it to indexed
	 * connection properties (connection.N.name, connection.N.jms.queue, ...)
	 * and to per-connection maxConsumers properties.
	 * 
	 * Parses the connection string as follows:
	 * # the connection specific delimiters are (= ( ) and , ) and may not be part of the properties
	 * 
	 * Format is 
	 * (Property1 = Value1, Property2= Value2, ...)(PropertyOfNextConnection1=Value, ...)
	 * i.e.
	 * (name=connection1, messageListener=...,...)(name=connection2, ...=...,...)
	 * 
	 * @param   connectionInfo connection definition
	 * ".jms.profile=" is optional because default is MML
	 * @return   properties correspond to a connection
	 */
	private static Map parseNewConnectionsProperty(String connectionInfo) throws ConfigException
	{
		final String SIGNATURE = "parseNewConnectionsProperty(String)";
		TRACE.entering(SIGNATURE, new Object[] { connectionInfo });

		//Create a Property Map, that will hold all configured properties
		HashMap properties = new HashMap();

		// Null input makes parseConnections throw ConfigException, which makes initialize fail
		// when the connections property is missing.
		List connections = parseConnections(connectionInfo);

		// The index i follows the order of the parenthesized blocks. For example,
		// "(name=c1,...)(name=c2,...)" yields connection.0.name=c1 and connection.1.name=c2.
		int i = 0;
		for (Iterator connectionsIterator = connections.iterator(); connectionsIterator.hasNext();)
		{
			String connection = (String) connectionsIterator.next();
			Map m = parseConnection(connection);

			String connectionName = (String) m.get("name");
			String messageListener = (String) m.get("messageListener");
			String exceptionListener = (String) m.get("exceptionListener");
			String ackListener = (String) m.get("ackListener");

			String pollInterval = (String) m.get("pollInterval");
			String pollAttempts = (String) m.get("pollAttempts");

			String sendConsumers = (String) m.get("Send.maxConsumers");
			String receiveConsumers = (String) m.get("Recv.maxConsumers");
			String callConsumers = (String) m.get("Call.maxConsumers");
			String requestConsumers = (String) m.get("Rqst.maxConsumers");

			String jmsProvider = (String) m.get("jms.provider");
			String jmsQueue = (String) m.get("jms.queue");
			String jmsProfile = (String) m.get("jms.profile");
			String jmsMessageSelector = (String) m.get("jms.messageSelector");

			// Every key is written even when its value is null. getProperty(key, default)
			// therefore returns null for an omitted field, while the null checks of
			// getProperty(key) still treat it as absent.
			properties.put("connection." + i + ".name", connectionName);
			properties.put("connection." + i + ".messageListener", messageListener);
			properties.put("connection." + i + ".exceptionListener", exceptionListener);
			properties.put("connection." + i + ".ackListener", ackListener);
			properties.put("connection." + i + ".pollInterval", pollInterval);
			properties.put("connection." + i + ".pollAttempts", pollAttempts);
			properties.put("connection." + i + ".jms.provider", jmsProvider);
			properties.put("connection." + i + ".jms.queue", jmsQueue);
			properties.put("connection." + i + ".jms.profile", jmsProfile);
			properties.put("connection." + i + ".jms.messageSelector", jmsMessageSelector);
			// maxConsumers keys are built from the connection name rather than the index; for
			// example, connection c1 with Send.maxConsumers=5 gives c1.Send.maxConsumers=5.
			properties.put(connectionName + ".Send.maxConsumers", sendConsumers);
			properties.put(connectionName + ".Recv.maxConsumers", receiveConsumers);
			properties.put(connectionName + ".Call.maxConsumers", callConsumers);
			properties.put(connectionName + ".Rqst.maxConsumers", requestConsumers);
			i++;
		} //for each connection
		TRACE.exiting(SIGNATURE, properties);
		return properties;
	}

	/**
	 * Parses a multiple connection specification into a list of connection specific strings.
	 * @param   connectionInfo
	 * @return  the parsed connection list	 
	 * @throws ConfigException
	 */
	private static List parseConnections(String connectionInfo) throws ConfigException
	{
		final String SIGNATURE = "parseConnections(String)";
		TRACE.entering(SIGNATURE, new Object[] { connectionInfo });

		LinkedList connectionList = new LinkedList();

		if (connectionInfo != null)
		{
			// Each block is the text between a '(' and the next ')', found by moving endInfo
			// forward. For "(a=1)(b=2)": indices 0 and 4 give "a=1", then 5 and 9 give "b=2", then
			// both become -1 and the loop ends because -1 < -1 is false. With no parentheses, both
			// are -1 and the list stays empty.
			int startInfo = connectionInfo.indexOf("(");
			int endInfo = connectionInfo.indexOf(")");

			while (startInfo < endInfo)
			{
				String connection = connectionInfo.substring(startInfo + 1, endInfo);

				connectionList.add(connection);
				((com.sap.aii.af.service.trace.Trace) TRACE).debugT(SIGNATURE, "Connection: {0}", new Object[] { connection});
				startInfo = connectionInfo.indexOf("(", endInfo);
				endInfo = connectionInfo.indexOf(")", endInfo + 1);
			} //while

			TRACE.exiting(SIGNATURE, connectionList);
			return connectionList;
		}
		else
		{
			// Null input is the only case that throws. A non-null string without any block returns
			// an empty list.
			ConfigException ce = new ConfigException("Connection information configured improperly: " + connectionInfo);
			throw ce;
		}
	}

	/**
	 * Parses a connection specific string into a properiy map.
	 * @param   connection
	 * @return   the property map
	 */
	private static Map parseConnection(String connection)
	{
		//	parse connection properties into a linked list
		final String SIGNATURE = "parseConnections(String)";
		TRACE.entering(SIGNATURE, new Object[] { connection });

		//Read all specified properties
		connection = StringUtil.replaceRegions(connection, " ", "");
		LinkedList propertyList = new LinkedList();
		HashMap results = new HashMap();
		int startIndex = 0;
		// Splits on commas. For "name=c1,pollAttempts=3", endIndex is 7, giving "name=c1";
		// startIndex then becomes 8, no further comma is found and the loop ends. The remainder
		// "pollAttempts=3" is added after the loop. Without any comma, the whole string becomes a
		// single property.
		int endIndex = connection.indexOf(",");
		while (startIndex < endIndex)
		{
			String property = connection.substring(startIndex, endIndex);
			property.trim();
			propertyList.add(property);
			startIndex = endIndex + 1;
			endIndex = connection.indexOf(",", endIndex + 1);
		}

		propertyList.add(connection.substring(startIndex, connection.length()));

		for (Iterator propertyListIterator = propertyList.iterator(); propertyListIterator.hasNext();)
		{
			String property = (String) propertyListIterator.next();

			// Splits at the first '=', so a value may itself contain '='. A property with no '='
			// or with '=' first, such as "=x", is reported on standard output and dropped. A later
			// duplicate key overwrites an earlier one.
			int separatorIndex = property.indexOf("=");
			if (separatorIndex > 0)
			{
				String key = property.substring(0, separatorIndex);
				String value = property.substring(separatorIndex + 1, property.length());
				results.put(key, value);
			}
			else
			{
				System.out.println("invalid format, must be key=value");
			}
		}
		TRACE.exiting(SIGNATURE, results);
		return results;
	}
}
