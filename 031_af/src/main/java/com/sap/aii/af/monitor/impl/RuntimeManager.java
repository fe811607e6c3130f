/*
 * Keeps a registry of adapter monitors, each stored under a name and a namespace, and builds
 * per-node status reports from it for adapter monitoring. Registrations live in a sorted map keyed
 * by getKey's "namespace:#:name" strings. A second sorted set of keys is rebuilt on each call from
 * CPA adapter type metadata, adjusted by cache type, and decides which adapters are displayed. The
 * monitoring mode read in the constructor picks which keys getClusterNodeStatusFromOwnClusterNode
 * walks: registered clients only, or every displayed adapter type. startService publishes the
 * singleton, cluster queries need setStarted(true) and setClusterController first, and stopService
 * clears all of this state.
 */
package com.sap.aii.af.monitor.impl;

import com.sap.aii.af.monitor.api.AdapterMonitor;
import com.sap.aii.af.monitor.api.AdapterStatus;
import com.sap.aii.af.monitor.api.AdapterStatusData;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.InternalCPAObjectType;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.impl.cache.CacheManager;
import com.sap.aii.af.service.cpa.impl.constants.CacheType;
import com.sap.aii.af.service.cpa.impl.lookup.AbstractLookupManager;
import com.sap.aii.af.service.cpa.impl.schema.AdapterTypeMetaData;
import com.sap.aii.af.service.impl.AdapterFrameworkService;
import com.sap.aii.af.service.trace.Trace;
import com.sap.engine.frame.ApplicationServiceContext;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

/**
 * Instance methods lock on this object while startService and stopService lock on the class
 * object, so the singleton swap and the table access use separate monitors.
 */
public class RuntimeManager implements AdapterFrameworkService {
  
  public static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/monitor/impl/RuntimeManager.java#1 $";
  private final static Trace TRACE = new Trace( VERSION_ID );

  private boolean isStarted = false;
  private ApplicationServiceContext serviceContext = null;
  private final static String modeCPA = "cpa";
  private final static String modeAllRegistered = "registered";
  /**
   * Holds "cpa" or "registered" in whatever letter case the configuration gave, which is why every
   * test of it uses equalsIgnoreCase.
   */
  private String mode;
  /**
   * Maps each getKey string to the AdapterMonitor registered under it; as a TreeMap its keys
   * iterate in plain string order, so reports are sorted by namespace first.
   */
  private TreeMap registrationTable;
 
  /**
   * Separates namespace from name inside keys; both parsers split at its first occurrence.
   */
  private String KEY_DELIMITER = ":#:";

	/** Text keys used for error reporting */
  public final static String TEXT_CLUSTER_COMMUNICATION_ERROR 
                              = "ClusterCommunicationError";
	public final static String TEXT_ERROR_NAMESPACE 
                              = "AdapterMonitoringError";
  public final static String TEXT_CLUSTER_NODES_OTHER_ERROR 
                              = "ClusterErrorOtherNodes";
  public final static String TEXT_CLUSTER_NODES_OWN_ERROR 
                              = "ErrorOwnNode";

  /** The used Cluster controller */
  private ClusterController clusterController = null;

  public static RuntimeManager getInstance() {
    return instance;
  }

  /**
   * Set by startService and cleared by stopService, so getInstance returns null before the first
   * start and after a stop.
   */
  private static RuntimeManager instance = null;

	public RuntimeManager() {
    String SIGNATURE = "RuntimeManager()";
		TRACE.entering(SIGNATURE);
    registrationTable = new TreeMap();
    mode = ConfigurationManager.getInstance().getPropertyAsString(
             "adapterMonitor.monitoringMode", RuntimeManager.modeCPA);
    // Any other value falls back to cpa; for example "Registered" is kept as given, while "all"
    // becomes "cpa".
    if (mode.equalsIgnoreCase("cpa") ||
        mode.equalsIgnoreCase("registered")) {
    } else {
      mode = modeCPA;
    }
    
		TRACE.exiting(SIGNATURE);
  }

  public void startService(ApplicationServiceContext serviceContext) throws Exception {
 		String SIGNATURE = "startService(ApplicationServiceContext)";
    TRACE.entering(SIGNATURE, new Object[] {serviceContext});

    // Class-level lock so two racing starts cannot both become the singleton; the second one
    // throws instead of replacing the first.
    synchronized (getClass()) {
      if (instance != null) {
        throw new IllegalStateException( "RuntimeManager"
                                          + " already started" );
      }
      instance = this;
			setApplicationServiceContext(serviceContext);
    } // end synchronized (getClass())
    TRACE.exiting(SIGNATURE);
  }

  public void stopService() throws RuntimeException {
    String SIGNATURE = "stopService()";
    TRACE.entering(SIGNATURE);

    synchronized (getClass()) {
      if (instance == null) {
        throw new IllegalStateException("No RuntimeManager instance running");
      }
      setStarted(false);

      // destroy drops the registration table, controller and context, so a stopped object holds no
      // registrations and getClusterController fails on it.
      destroy();

      instance = null;
    } // end synchronized (getClass())

    TRACE.exiting(SIGNATURE);
  }

  public String getServiceName() {
    return "Runtime Manager";
  }

	/**
	 * destroy the RuntimeManager
	 */
	private synchronized void destroy() {
    String SIGNATURE = "destroy()";
		TRACE.entering(SIGNATURE);

    isStarted = false;
    registrationTable = null;
    clusterController = null;
    serviceContext = null;
    instance = null;

		TRACE.exiting(SIGNATURE);
  }

  private void addAllRegisteredAdapterTypesFromCPA(TreeSet displayTable) {
    String SIGNATURE = 
         "getAllRegisteredAdapterTypesFromCPA(TreeSet displayTable)";
		TRACE.entering(SIGNATURE, new Object[] {displayTable});

    try {
      // Fetches every adapter type metadata object; the cast requires the lookup manager to be an
      // AbstractLookupManager, otherwise a ClassCastException leaves this method.
      LinkedList cpaObjects = ((AbstractLookupManager)LookupManager.getInstance()).getAllCPAObjects(
        InternalCPAObjectType.ADAPTERTYPE_METADATA);

      Iterator iter = cpaObjects.iterator();
      while (iter.hasNext()) {
       AdapterTypeMetaData adapterMetadata
           = (AdapterTypeMetaData)iter.next();
         String adapterNS = adapterMetadata.getAdapterNamespace();
         String adapterName = adapterMetadata.getAdapterType();
         displayTable.add(getKey(adapterName, adapterNS));
      }
    } catch (CPAException e) {
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, "failed to read adapterMetadata from CPA cache");
    }

    TRACE.exiting(SIGNATURE);
  }

  private void addExceptionalAdapterTypesAdapterEngine(TreeSet displayTable) {
    String SIGNATURE = "addExceptionalAdapterTypesAdapterEngine(TreeSet displayTable)";
		TRACE.entering(SIGNATURE, new Object[] {displayTable});

    displayTable.add(getKey("JPR", "http://sap.com/xi/XI/System"));
    displayTable.remove(getKey("HTTP", "http://sap.com/xi/XI/System"));
    displayTable.remove(getKey("IDoc", "http://sap.com/xi/XI/System"));

    TRACE.exiting(SIGNATURE);
  }

  private void addExceptionalAdapterTypesPCK(TreeSet displayTable) {
    String SIGNATURE = "addExceptionalAdapterTypesPCK(TreeSet displayTable)";
		TRACE.entering(SIGNATURE, new Object[] {displayTable});

    TRACE.exiting(SIGNATURE);
  }

  /**
   * Nothing is cached: each call rereads CPA, so metadata changes appear in the next display check
   * or status report.
   */
  private TreeSet getDisplayTable() {
    String SIGNATURE = "getDisplayTable()";
		TRACE.entering(SIGNATURE);

    TreeSet result = new TreeSet();
    addAllRegisteredAdapterTypesFromCPA(result);

    // Cache types other than DIRECTORY and PCK get the CPA entries unchanged.
    CacheType type = CacheManager.getInstance().getCacheType();
    if (type == CacheType.DIRECTORY) {
      addExceptionalAdapterTypesAdapterEngine(result);
    } else if (type == CacheType.PCK) {
      addExceptionalAdapterTypesPCK(result);
    }

    TRACE.exiting(SIGNATURE, result);
    return result;
  }

  protected synchronized boolean isClientDisplayed(
    String clientName, 
    String clientNamespace) {
    String SIGNATURE =  "isClientDisplayed"
      + "(String clientName, String ClientNamespace)";
		TRACE.entering(SIGNATURE, 
        new Object[] {clientName, clientNamespace});

    // The set is built even in registered mode, where the answer does not depend on it.
    TreeSet displayTable = getDisplayTable();
    // Registered mode displays every client; cpa mode displays only clients whose key is in the
    // display set.
    if (mode.equalsIgnoreCase(modeAllRegistered) ||
      displayTable.contains(getKey(clientName, clientNamespace))) {
    } else {
      TRACE.exiting(SIGNATURE, new Boolean(false));
      return false;
    }
    TRACE.exiting(SIGNATURE, new Boolean(true));
    return true;
  }

  public synchronized boolean isClientRegistered(
    String clientName, 
    String clientNamespace) {
    String SIGNATURE =  "isClientRegistered"
      + "(String clientName, String ClientNamespace)";
		TRACE.entering(SIGNATURE, 
        new Object[] {clientName, clientNamespace});

    if (registrationTable.containsKey(getKey(
         clientName, clientNamespace))) {
    } else {
      TRACE.exiting(SIGNATURE, new Boolean(false));
      return false;
    }
    TRACE.exiting(SIGNATURE, new Boolean(true));
    return true;
  }

  public synchronized boolean registerClient(
    String clientName,
    String clientNamespace,
    AdapterMonitor instance) {
    String SIGNATURE = 
     "registerClient(String clientName, String clientNamespace, AdapterMonitor instance)";
		TRACE.entering(SIGNATURE, 
        new Object[] {clientName, clientNamespace, instance});

    // A second registration under the same key returns false and keeps the existing monitor; the
    // nested synchronized call re-enters the lock already held.
    if (isClientRegistered(clientName, clientNamespace)) {
      TRACE.exiting(SIGNATURE, 
          new Boolean(false));
      return false;
    }
    registrationTable.put(
      getKey(clientName, clientNamespace),
      instance);
      
    TRACE.exiting(SIGNATURE, 
        new Boolean(true));
    return true;
  }

  public synchronized boolean deregisterClient(
    String clientName,
    String clientNamespace) {
    String SIGNATURE = 
     "deregisterClient(String clientName, String clientNamespace)";
		TRACE.entering(SIGNATURE, 
        new Object[] {clientName, clientNamespace});

    // Returns false when nothing is registered under the key, so callers can tell a no-op from a
    // removal.
    if (!isClientRegistered(clientName, clientNamespace)) {
      TRACE.exiting(SIGNATURE, 
          new Boolean(false));
      return false;
    }
    registrationTable.remove(
      getKey(clientName, clientNamespace));
      
    TRACE.exiting(SIGNATURE, 
        new Boolean(true));
    return true;
  }

  public synchronized Vector getClusterNodeStatusFromOtherClusterNodes() {
		String SIGNATURE = "getClusterNodeStatusFromOtherClusterNodes()";
		TRACE.entering(SIGNATURE);

		Vector result;
    // The broadcast carries an empty payload.
    byte[] bytes = new byte[0];
    try {
      result = getClusterController().broadcastClusterEventAndWaitForAnswer(
                    bytes,
                    1);
    } catch (Exception e) {
      result = new Vector();
      ClusterNodeStatusImpl errorNode 
        = Errorhandling.getClusterNodeStatusForException(
             TEXT_CLUSTER_NODES_OTHER_ERROR, e);
			result.add(errorNode);
    }

		TRACE.exiting(SIGNATURE, result);
    return result;
  }

  public synchronized ClusterNodeStatusImpl 
      getClusterNodeStatusFromOwnClusterNode() throws Exception {
    String SIGNATURE = "getClusterNodeStatusFromOwnClusterNode()";
		TRACE.entering(SIGNATURE);

    // Unlike the other-node query, a missing controller here propagates as an exception to the
    // caller.
    ClusterNodeStatusImpl result 
       = new ClusterNodeStatusImpl(getClusterController().getNodeName());

    Iterator keys;
    if (mode.equalsIgnoreCase(modeAllRegistered)) {
      keys = registrationTable.keySet().iterator();
    } else {
      TreeSet displayTable = getDisplayTable();
      keys = displayTable.iterator();
    }
    while (keys.hasNext()) {
      String key = (String)keys.next();
      // A null monitor means the key came from the display set but no client registered under it.
      AdapterMonitor client = (AdapterMonitor)registrationTable.get(key);
      AdapterStatusData[] theClientStatus;
      boolean adapterWasRegistered;
      if (client != null) {
        AdapterStatus work;
        try {
          // A failing monitor does not abort the report: its exception becomes an error status
          // under TEXT_CLUSTER_NODES_OWN_ERROR and the loop goes on with the next key.
          work = client.getStatus();
        } catch (Exception e) {
          TRACE.catching(SIGNATURE, e);
          work = Errorhandling.getAdapterStatusForException(
                   TEXT_CLUSTER_NODES_OWN_ERROR, e);
        }
        theClientStatus = work.getStatusData();
        adapterWasRegistered = true;
      } else {
        // Unregistered adapters get an empty array rather than null, flagged as not registered.
        theClientStatus = new AdapterStatusData[0];
        adapterWasRegistered = false;
      }

      // Keys here were built by getKey, so the delimiter is present and neither parser throws for
      // them.
      ClientStatusImpl clientImpl = new ClientStatusImpl( 
           getNameFromKey(key),
           getNamespaceFromKey(key),
           adapterWasRegistered,
           theClientStatus);
      result.addClientStatus(clientImpl);
    }
		TRACE.exiting(SIGNATURE, result);
    return result;
  }

  public synchronized boolean isStarted() {
		String SIGNATURE = "isStarted()";
		TRACE.entering(SIGNATURE);

    TRACE.exiting(SIGNATURE, new Boolean(isStarted));
    return isStarted;
  }

  protected synchronized void setStarted(boolean b) {
    String SIGNATURE = "setStarted(boolean b)";
		TRACE.entering(SIGNATURE, new Object[] {new Boolean(b)});

    isStarted = b;

		TRACE.exiting(SIGNATURE);
  }

  public synchronized ClusterController getClusterController() throws Exception {
		String SIGNATURE = "getClusterController()";
		TRACE.entering(SIGNATURE);

    // Both the started flag and a controller are required; setting only one of them still fails
    // with "service not started".
    if (! isStarted || clusterController == null) {
      Exception e = new Exception("service not started");
      TRACE.throwing(SIGNATURE, e);
			throw e;
    }
    TRACE.exiting(SIGNATURE, this.clusterController);
    return this.clusterController;
  }

  protected synchronized void setClusterController(ClusterController cc) {
		String SIGNATURE = "setClusterController(ClusterController cc)";
		TRACE.entering(SIGNATURE, new Object[] {cc});

    this.clusterController = cc;

		TRACE.exiting(SIGNATURE);
  }

  private String getKey(String name, String namespace) {
    String SIGNATURE = "getKey(String name, String namespace)";
		TRACE.entering(SIGNATURE, new Object[] {name, namespace});

    // Null parts are replaced before joining, so getKey(null, "ns") and getKey("", "ns") both
    // yield "ns:#:".
    name = (name == null) ? "" : name;
    namespace = (namespace == null) ? "" : namespace;
    String result = namespace + KEY_DELIMITER + name;

		TRACE.exiting(SIGNATURE, result);
    return result;
  }

  private String getNamespaceFromKey(String key) throws NotFoundException {
    String SIGNATURE = "getNamespaceFromKey(String key)";
		TRACE.entering(SIGNATURE, new Object[] {key});

    String result = null;
    // Splits at the first delimiter: for "a:#:b:#:c" the namespace is "a" while getNameFromKey
    // returns "b:#:c".
    int pos = key.indexOf(KEY_DELIMITER);
    if (pos >= 0) {
      result = key.substring(0, pos);
      TRACE.exiting(SIGNATURE, result);
    } else {
      NotFoundException e = new NotFoundException("Namespace not found in key: " + key);
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }
    return result;
  }

  private String getNameFromKey(String key) throws NotFoundException {
    String SIGNATURE = "getNameFromKey(String key)";
		TRACE.entering(SIGNATURE, new Object[] {key});

    String result = null;
    int pos = key.indexOf(KEY_DELIMITER);
    if (pos >= 0) {
      if ((pos + KEY_DELIMITER.length()) > key.length()) {
        NotFoundException e = new NotFoundException("Name not found in key: " + key);
        TRACE.throwing(SIGNATURE, e);
        throw e;
      }
      result = key.substring(pos + KEY_DELIMITER.length());
      TRACE.exiting(SIGNATURE, result);
    } else {
      NotFoundException e = new NotFoundException("Name not found in key: " + key);
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }
    return result;
  }

  /**
   * Checked exception raised when a key lacks the delimiter.
   */
  public static class NotFoundException extends Exception {
    public NotFoundException () {
      super();
    }

    public NotFoundException (String s) {
      super(s);
    }
  }

  public ApplicationServiceContext getApplicationServiceContext() {
		String SIGNATURE = "getApplicationServiceContext()";
		TRACE.entering(SIGNATURE);

    TRACE.exiting(SIGNATURE, this.serviceContext);
    return this.serviceContext;
  }

  protected void setApplicationServiceContext(ApplicationServiceContext c) {
		String SIGNATURE = "setApplicationServiceContext()";
		TRACE.entering(SIGNATURE, new Object[] {c});

    this.serviceContext = c;

		TRACE.exiting(SIGNATURE);
  }

  public static void main(String[] args) throws Exception {
    // Depends on startService having run; otherwise getInstance returns null and this line throws
    // a NullPointerException. The private helpers are reachable because main is in the same class.
    String k = RuntimeManager.getInstance().getKey( "test", "http://sap.com/xi/XI/System");
    System.out.println(k);
    String n = RuntimeManager.getInstance().getNameFromKey(k);
    String ns = RuntimeManager.getInstance().getNamespaceFromKey(k);
    System.out.println("name: " + n);
    System.out.println("ns  : " + ns);
  }
  
}
