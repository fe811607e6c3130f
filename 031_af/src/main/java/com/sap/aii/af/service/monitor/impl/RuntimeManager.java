/*
 * Keeps a registry of adapter monitors, keyed by a string built from namespace and name, and
 * builds status reports from it for this cluster node and, through a cluster controller, for the
 * other nodes. startService publishes the object as the single instance returned by getInstance.
 * Status calls also need setStarted(true) and setClusterController to have run, because
 * getClusterController throws until both hold. The monitoring mode read in the constructor decides
 * whether reports cover every registered adapter or only the keys of a display table derived from
 * the cache type. Registry methods synchronize on the instance, while start and stop lock on the
 * class.
 */
package com.sap.aii.af.service.monitor.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.impl.cache.CacheManager;
import com.sap.aii.af.service.cpa.impl.constants.CacheType;
import com.sap.aii.af.service.impl.AdapterFrameworkService;
import com.sap.aii.af.service.monitor.api.AdapterMonitor;
import com.sap.aii.af.service.monitor.api.AdapterStatus;
import com.sap.aii.af.service.monitor.api.AdapterStatusData;
import com.sap.engine.frame.ApplicationServiceContext;

import java.util.Iterator;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

public class RuntimeManager implements AdapterFrameworkService {
    
    private static final String VERSION_ID =
        "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/monitor/impl/RuntimeManager.java#1 $";
    private static final com.sap.aii.af.lib.trace.Trace TRACE =
        new Trace(VERSION_ID);
    
    /**
     * Changed only through setStarted and destroy; together with clusterController it gates
     * getClusterController.
     */
    private boolean isStarted = false;
    private ApplicationServiceContext serviceContext = null;
    private static final String modeCPA = "cpa";
    private static final String modeAllRegistered = "registered";
    /**
     * Either the configured value, with its case kept as given, or cpa; every comparison against
     * it ignores case.
     */
    private String mode;
    
    //   mapping:   namespace + delimiter + name -> instance
    private TreeMap registrationTable;
    
    /**
     * Separates namespace from name in keys; the parsers split at its first occurrence, so a
     * namespace containing it would be cut early, while a name containing it stays whole.
     */
    private String KEY_DELIMITER  = ":#:";
    public static final String TEXT_CLUSTER_COMMUNICATION_ERROR =
        "ClusterCommunicationError";
    public static final String TEXT_ERROR_NAMESPACE =
        "AdapterMonitoringError";
    /**
     * Error text handed to Errorhandling when the broadcast to the other nodes fails.
     */
    public static final String TEXT_CLUSTER_NODES_OTHER_ERROR =
        "ClusterErrorOtherNodes";
    /**
     * Error text handed to Errorhandling when a local adapter's getStatus throws.
     */
    public static final String TEXT_CLUSTER_NODES_OWN_ERROR =
        "ErrorOwnNode";
	
    private ClusterController clusterController = null;
    
    /**
     * Set by startService and cleared by stopService and destroy; getInstance returns null outside
     * that window.
     */
    private static RuntimeManager instance = null;
    
    public static RuntimeManager getInstance() {
        return instance;
    }
    
    /**
    * Constructor
    */
    public RuntimeManager() {
        final String SIGNATURE = "RuntimeManager()";
        TRACE.entering(SIGNATURE);
        registrationTable = new TreeMap();
        // Reads the mode with cpa as the default; any value other than cpa or registered, compared
        // ignoring case, is replaced by cpa, so no third mode can occur. Example: "Registered" is
        // kept as written, while "all" becomes "cpa".
        mode = ConfigurationManager.getInstance().getPropertyAsString("adapterMonitor.monitoringMode", modeCPA);
        if ( (mode.equalsIgnoreCase(modeCPA)) || (mode.equalsIgnoreCase(modeAllRegistered))) {
        } else {
            mode = modeCPA;
        }
        TRACE.exiting(SIGNATURE);
    }
    
    //
    //   AdapterFrameworkService interface
    //
    public void startService(ApplicationServiceContext serviceContext) throws Exception {
        final String SIGNATURE = "startService(ApplicationServiceContext)";
        TRACE.entering(SIGNATURE, new Object[]{serviceContext});
        // Locks on the class so that two instances cannot both claim the singleton slot; a second
        // start throws before the context is touched. isStarted stays false here, so status calls
        // keep failing until setStarted and setClusterController run.
        synchronized (this.getClass()) {
            if(instance != null) {
                throw new IllegalStateException("RuntimeManager already started");
            } else {
                instance = this;
            }
            setApplicationServiceContext(serviceContext);
        }
        TRACE.exiting(SIGNATURE);
    }
	
    public void stopService() throws RuntimeException {
        final String SIGNATURE = "stopService()";
        TRACE.entering(SIGNATURE);
		
        // Holds the class lock and then, through the synchronized setStarted and destroy, the
        // instance lock; stopping when no instance is running throws.
        synchronized (this.getClass()) {
			
            if(instance == null) {
                throw new IllegalStateException("No RuntimeManager instance running");
            }
    		 
            setStarted(false);
            destroy();
            instance = null;
        }
        TRACE.exiting(SIGNATURE);
    }
     
    public String getServiceName() {
        return "Runtime Manager";
    }

    /**
     * Drops the registry, controller and context and clears the static instance; from then on
     * getClusterController throws, because isStarted is false and the controller is null.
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
    
    private void addExceptionalAdapterTypesAdapterEngine(TreeSet displayTable) {
        final String SIGNATURE = "addExceptionalAdapterTypesAdapterEngine(TreeSet displayTable)";
        TRACE.entering(SIGNATURE, new Object[]{displayTable});
        // Called only on the new set from getDisplayTable, so for the DIRECTORY cache type the
        // display table ends up holding the single JPR key in the fixed namespace.
        displayTable.add(getKey("JPR",    "http://sap.com/xi/XI/System"));
        displayTable.remove(getKey("HTTP", "http://sap.com/xi/XI/System"));
        displayTable.remove(getKey("IDoc", "http://sap.com/xi/XI/System"));
        TRACE.exiting(SIGNATURE);
    }
    
    private void addExceptionalAdapterTypesPCK(TreeSet displayTable) {
        final String SIGNATURE = "addExceptionalAdapterTypesPCK(TreeSet displayTable)";
        TRACE.entering(SIGNATURE, new Object[]{displayTable});
        // Only traces, so for the PCK cache type the display table stays empty.
        TRACE.exiting(SIGNATURE);
    }
    
    private TreeSet getDisplayTable() {
        final String SIGNATURE = "getDisplayTable()";
        TRACE.entering(SIGNATURE);
        // Builds a new set on each call from the current cache type; any type other than DIRECTORY
        // or PCK also yields an empty set.
        TreeSet result = new TreeSet();
        CacheType type = CacheManager.getInstance().getCacheType();
        if (type == CacheType.DIRECTORY) {
            addExceptionalAdapterTypesAdapterEngine(result);
        } else if (type == CacheType.PCK) {
            addExceptionalAdapterTypesPCK(result);
        }
        TRACE.exiting(SIGNATURE, result);
        return result;
    }
    
    
    /**
     * @return true: adapter should be displayed
     *         false: otherwise
     */
    protected synchronized boolean isClientDisplayed(String clientName, String clientNamespace) {
        final String SIGNATURE = "isClientDisplayed(String clientName, String ClientNamespace)";
        TRACE.entering(SIGNATURE, new Object[]{clientName, clientNamespace});
        
        TreeSet displayTable = getDisplayTable();
        // In registered mode every adapter counts as displayed; in cpa mode only keys in the
        // display table count, for example JPR in the fixed namespace under a DIRECTORY cache.
        if (    (mode.equalsIgnoreCase(modeAllRegistered))
             || (displayTable.contains( getKey(clientName, clientNamespace) )) ) {
            TRACE.exiting(SIGNATURE, new Boolean(true));
            return true;
        }
        
        TRACE.exiting(SIGNATURE, new Boolean(false));
        return false;
    }
    
    public synchronized boolean isClientRegistered(String clientName, String clientNamespace) {
        final String SIGNATURE = "isClientRegistered(String clientName, String ClientNamespace)";
        TRACE.entering(SIGNATURE, new Object[]{clientName, clientNamespace});
        

        // getKey maps null and empty names or namespaces to the same key, so registering with null
        // and then asking with "" finds the entry.
        if (registrationTable.containsKey(getKey(clientName, clientNamespace))) {
            TRACE.exiting(SIGNATURE, new Boolean(true));
            return true;
         }

        TRACE.exiting(SIGNATURE, new Boolean(false));
        return false;
    }
    
    public synchronized boolean registerClient(String clientName, String clientNamespace, AdapterMonitor instance) {
        final String SIGNATURE = "registerClient(String clientName, String clientNamespace, AdapterMonitor instance)";
        TRACE.entering(SIGNATURE, new Object[]{clientName, clientNamespace, instance});
        // A duplicate key returns false and leaves the first monitor in place; the nested
        // synchronized call re-enters the lock this thread already holds.
        if (isClientRegistered(clientName, clientNamespace)) {
            TRACE.exiting(SIGNATURE, new Boolean(false));
            return false;
        }
        registrationTable.put(getKey(clientName, clientNamespace), instance);
        TRACE.exiting(SIGNATURE, new Boolean(true));
        return true;
    }
    
    public synchronized boolean deregisterClient(String clientName, String clientNamespace) {
        final String SIGNATURE = "deregisterClient(String clientName, String clientNamespace)";
        TRACE.entering(SIGNATURE, new Object[]{clientName, clientNamespace});
        
        // An unknown key returns false instead of throwing, so a second deregistration of the same
        // adapter just returns false.
        if (!isClientRegistered(clientName, clientNamespace)) {
            TRACE.exiting(SIGNATURE, new Boolean(false));
            return false;
        }
        
        registrationTable.remove(getKey(clientName, clientNamespace));
        TRACE.exiting(SIGNATURE, new Boolean(true));
        return true;
    }
    
    public synchronized Vector getClusterNodeStatusFromOtherClusterNodes() {
        final String SIGNATURE = "getClusterNodeStatusFromOtherClusterNodes()";
        TRACE.entering(SIGNATURE);
        // generate empty byte array
        byte[] bytes = new byte[0];
        
        // and send request
        Vector result;
        try {
            // Broadcasts an empty payload to the other nodes and waits for their answers; a
            // failure inside getClusterController itself also lands in the catch below.
            result = getClusterController().broadcastClusterEventAndWaitForAnswer(bytes, 1);
        } catch (Exception e) {
            // an unexpected error: handle this as a ClusterNodeStatus answer
            // in order to transport error information to the client
            result = new Vector();
            // This includes the service not being started, so callers always get a vector, in the
            // failure case holding one error entry.
            ClusterNodeStatusImpl errorNode = Errorhandling.getClusterNodeStatusForException(TEXT_CLUSTER_NODES_OTHER_ERROR, e);
            result.add(errorNode);
        }
        TRACE.exiting(SIGNATURE, result);
        
        return result;
    }
    
    
    public synchronized ClusterNodeStatusImpl getClusterNodeStatusFromOwnClusterNode() throws Exception {
        final String SIGNATURE = "getClusterNodeStatusFromOwnClusterNode()";
        TRACE.entering(SIGNATURE);
        
        ClusterNodeStatusImpl result;
        // Throws straight to the caller if the controller is unavailable, unlike the other-nodes
        // call, which turns failures into an error entry.
        result = new ClusterNodeStatusImpl(getClusterController().getNodeName());
        
        // iterate over each registered or displayed adapter
        Iterator keys;
        // Registered mode walks every registered key; cpa mode walks the display table, whose keys
        // may have no registered monitor.
        if (mode.equalsIgnoreCase(modeAllRegistered)) {
            keys = registrationTable.keySet().iterator();
        } else {
            TreeSet displayTable = getDisplayTable();
            keys = displayTable.iterator();
        }
        while (keys.hasNext()) {
            String key = (String)keys.next();
            // Null means the key came from the display table but no adapter registered under it.
            AdapterMonitor client = (AdapterMonitor)registrationTable.get(key);

            AdapterStatusData[] theClientStatus;
            boolean adapterWasRegistered;
            if (client != null) {
                AdapterStatus work;
                try {
                    work = client.getStatus();
                } catch (Exception e) {
                    // catch all: report a error instance for every type of error
                    TRACE.catching(SIGNATURE, e);
                    // A failing adapter is reported as an error status instead of ending the loop,
                    // so the remaining adapters still appear in the result.
                    work = Errorhandling.getAdapterStatusForException(TEXT_CLUSTER_NODES_OWN_ERROR, e);
                }
                theClientStatus = work.getStatusData();
                adapterWasRegistered = true;
            } else {
                // Display-table entries with no monitor are still reported, with no status data
                // and the registered flag false.
                theClientStatus = new AdapterStatusData[0];
                adapterWasRegistered = false;
            }

            // Splits the key back into name and namespace; for example "ns:#:test" gives namespace
            // "ns" and name "test". Every key here comes from getKey and so contains the
            // delimiter.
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
        final String SIGNATURE = "isStarted()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, new Boolean(isStarted));
        return isStarted;
    }
    
    protected synchronized void setStarted(boolean b) {
        final String SIGNATURE = "setStarted(boolean b)";
        TRACE.entering(SIGNATURE, new Object[] {new Boolean(b)});
        isStarted = b;
        TRACE.exiting(SIGNATURE);
    }
    
    public synchronized ClusterController getClusterController() throws Exception {
        final String SIGNATURE = "getClusterController()";
        TRACE.entering(SIGNATURE);
        // Needs both the started flag and a controller; otherwise an exception is traced and
        // thrown.
        if ( (isStarted) && (clusterController != null) ) {
            TRACE.exiting(SIGNATURE, clusterController);
            return clusterController;
        }
        Exception e = new Exception("service not started");
        TRACE.throwing(SIGNATURE, e);
        throw e;
    }
    
    /**
     * Must be called together with setStarted(true) before any cluster status call can succeed.
     */
    protected synchronized void setClusterController(ClusterController cc) {
        final String SIGNATURE = "setClusterController(ClusterController cc)";
        TRACE.entering(SIGNATURE, new Object[]{cc});
        clusterController = cc;
        TRACE.exiting(SIGNATURE);
    }
    
    private String getKey(String name, String namespace) {
        final String SIGNATURE = "getKey(String name, String namespace)";
        TRACE.entering(SIGNATURE, new Object[]{name, namespace});
        // Null parts become empty strings, and the key is namespace, delimiter, name: name "test"
        // and namespace "ns" give "ns:#:test", and two nulls give ":#:".
        name = (name == null ? "" : name);
        namespace = (namespace == null ? "" : namespace);
        StringBuffer key = new StringBuffer();
        key.append(namespace).append(KEY_DELIMITER).append(name);
        String result = key.toString();
        TRACE.exiting(SIGNATURE, result);
        return result;
    }
    
    private String getNamespaceFromKey(String key) throws NotFoundException {
        final String SIGNATURE = "getNamespaceFromKey(String key)";
        TRACE.entering(SIGNATURE, new Object[]{key});
        String result = null;
        // Splits at the first delimiter, and the namespace part may be empty: ":#:x" gives "".
        int pos = key.indexOf(KEY_DELIMITER);
        if (pos >=0) {
            result = key.substring(0, pos);
            TRACE.exiting(SIGNATURE, result);
            return result;
        }
        NotFoundException e = new NotFoundException("Namespace not found in key: " + key);
        TRACE.throwing(SIGNATURE, e);
        throw e;
    }
    
    private String getNameFromKey(String key) throws NotFoundException {
        final String SIGNATURE = "getNameFromKey(String key)";
        TRACE.entering(SIGNATURE, new Object[]{key});
        String result = null;
        int pos = key.indexOf(KEY_DELIMITER);
        if (pos >= 0) {
            if (pos + KEY_DELIMITER.length() > key.length()) {
                NotFoundException e = new NotFoundException("Name not found in key: " + key);
                TRACE.throwing(SIGNATURE, e);
                throw e;
            }
            // Everything after the first delimiter is the name, which may be empty: "ns:#:" gives
            // "".
            result = key.substring(pos + KEY_DELIMITER.length());
            TRACE.exiting(SIGNATURE, result);
            return result;
        }
        NotFoundException e = new NotFoundException("Name not found in key: " + key);
        TRACE.throwing(SIGNATURE, e);
        throw e;
    }


    /**
    * returns the current application service context
    * 
    * @return  the application service context of the application service
    */
    public ApplicationServiceContext getApplicationServiceContext() {
        final String SIGNATURE = "getApplicationServiceContext()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, serviceContext);
        return serviceContext;
    }


    /**
    * Sets the application service context
    * 
    * @param   c the application service context of the application service
    */
    protected void setApplicationServiceContext(ApplicationServiceContext c) {
        final String SIGNATURE = "setApplicationServiceContext()";
        TRACE.entering(SIGNATURE, new Object[]{c});
        serviceContext = c;
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Thrown by the key parsers when a key lacks the delimiter.
     */
    public static class NotFoundException extends Exception {
        public NotFoundException() {
        }
        public NotFoundException(String s) {
            super(s);
        }
    }
    
    
    // test
    public static void main(String[] args) throws Exception {
        // Uses the static instance set by startService, then prints a key and the name and
        // namespace parsed back from it to show the round trip.
        String k = getInstance().getKey("test",  "http://sap.com/xi/XI/System");
        System.out.println(k);
        String n = getInstance().getNameFromKey(k);
        String ns = getInstance().getNamespaceFromKey(k);
        System.out.println("name: " + n);
        System.out.println("ns  : " + ns);
    }
    
}
