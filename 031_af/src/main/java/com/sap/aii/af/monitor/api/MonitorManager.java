/*
 * Acts as a single shared entry point for adapter monitoring: it checks its arguments, hands
 * client registration and node-status queries to RuntimeManager, and turns false results or thrown
 * exceptions into a traced MonitorException. All four public instance methods are synchronized on
 * the one instance, so they run one at a time. getClusterStatus calls getNodeStatus for the local
 * node and merges that result with the statuses reported by the other nodes. Both status queries
 * need RuntimeManager to report itself started, and otherwise fail with "service not started".
 */
package com.sap.aii.af.monitor.api;

import com.sap.aii.af.monitor.impl.RuntimeManager;
import com.sap.aii.af.service.trace.Trace;

import java.util.Collections;
import java.util.Vector;

/** 
 *  Control instance of the adapter monitoring.
 */
public class MonitorManager {    
    public static final String VERSION_ID =
        "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/monitor/api/MonitorManager.java#1 $";

    private static final Trace TRACE = new Trace(VERSION_ID);
    
    /**
     * Created lazily by getInstance and stays null until the first call.
     */
    private static MonitorManager instance = null;     
    
    /**
     * Synchronized on the class, so concurrent first calls create only one MonitorManager; every
     * later call returns that same object.
     */
    public synchronized static MonitorManager getInstance() {
        if (instance == null) {
            instance = new MonitorManager();
        } 
        
        return instance;
    }
    
    /**
     * Private, so getInstance is the only way to get an instance.
     */
    private MonitorManager() {
        final String SIGNATURE = "MonitorManager()";
        
        TRACE.entering(SIGNATURE);
        
        TRACE.exiting(SIGNATURE);
    }
         
    
    /** Registers an adapter monitor client at the runtime manager.
     * @param clientName name of the client
     * @param clientNamespace namespace of the client
     * @param instance the adapter monitor to register
     * @throws MonitorException if the client is already registered
     */
    public synchronized void registerClient(String clientName, String clientNamespace, AdapterMonitor instance)
    throws MonitorException{
        final String SIGNATURE = 
            "registerClient(String clientName, String clientNamespace, AdapterMonitor instance)";
        
        TRACE.entering(SIGNATURE, new Object[] {clientName, clientNamespace, instance});
                
        // The checks run in the order instance, clientName, clientNamespace, so when several
        // arguments are null the exception names the instance first.
        if (instance == null) {
            IllegalArgumentException e = new IllegalArgumentException("instance was <null>");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        
        if (clientName == null) {
            IllegalArgumentException e = new IllegalArgumentException("clientName was <null>");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        
        if (clientNamespace == null) {
            IllegalArgumentException e = new IllegalArgumentException("clientNamespace was <null>");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
                        
        // A false return from the runtime manager becomes a checked MonitorException, so a
        // repeated registration of the same name and namespace pair is reported to the caller
        // rather than ignored.
        if (!RuntimeManager.getInstance().registerClient(clientName, clientNamespace, instance))
        {
            MonitorException e = new MonitorException(new StringBuffer()
                .append("Client '")
                .append(clientName)
                .append("'/'")
                .append(clientNamespace)
                .append("' was already registered. Call deregisterClient first.").toString());
            TRACE.throwing(SIGNATURE, e);
            throw e;            
        }
       
        TRACE.exiting(SIGNATURE);
    }
    
    /** Remove the listener. 
     */
    public synchronized void deregisterClient(String clientName, String clientNamespace)
    throws MonitorException {
        final String SIGNATURE = "deregisterClient(String clientName, String clientNamespace)";
                
        TRACE.entering(SIGNATURE, new Object[] {clientName, clientNamespace});
        
        if (clientName == null) {
            IllegalArgumentException e = new IllegalArgumentException("clientName was <null>");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        
        if (clientNamespace == null) {
            IllegalArgumentException e = new IllegalArgumentException("clientNamespace was <null>");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        
        // A false return means the name and namespace pair was not known to the runtime manager,
        // and it is reported as a MonitorException.
        if (!RuntimeManager.getInstance().deregisterClient(clientName, clientNamespace))
        {
            MonitorException e = new MonitorException(new StringBuffer()
                .append("Client '")
                .append(clientName)
                .append("'/'")
                .append(clientNamespace)
                .append("' was not registered. Call registerClient first.").toString());
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        
        TRACE.exiting(SIGNATURE);
    }
       
    
    /**
     * Returns the current cluster status from all accessable members of the home cluster
     * (that are currently running).
     * 
     * @return all nodes that are currently running within the home cluster.
     * @throws MonitorException if any exception occured during determination of the status array
     */
    public synchronized ClusterNodeStatus[] getClusterStatus()
    throws MonitorException {
        final String SIGNATURE = "getClusterStatus()";
        TRACE.entering(SIGNATURE);

        // Fails fast before any node is queried when the runtime manager is not started.
        if (!RuntimeManager.getInstance().isStarted()) {
            MonitorException e = new MonitorException("service not started"); 
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
                
        // Exceptions from this remote query are not wrapped here, unlike in getNodeStatus. The
        // local node is then appended to the returned vector, and getNodeStatus can re-enter this
        // instance's lock because Java monitors are reentrant.
        Vector nodes = RuntimeManager.getInstance().getClusterNodeStatusFromOtherClusterNodes();
        ClusterNodeStatus thisNode = getNodeStatus();
        nodes.add(thisNode);

        // Sort the result vector
        Collections.sort(nodes);
        // Copies the sorted vector into a typed array; for example, two remote nodes plus the
        // local one give an array of three entries in sorted order.
        ClusterNodeStatus[] result = new ClusterNodeStatus[nodes.size()];
        for (int i = 0; i < nodes.size(); i++) {
            result[i] = (ClusterNodeStatus) nodes.get(i);
        }

        TRACE.exiting(SIGNATURE, result);
        
        return result;
    }
    
    /**
     * Returns the current accessability status of the local cluster container node.
     * @return updated node status
     * @throws MonitorException if any exception occured during determination of the status
     *             
     */
    public synchronized ClusterNodeStatus getNodeStatus()
    throws MonitorException
    {
        final String SIGNATURE = "getNodeStatus()";
        TRACE.entering(SIGNATURE);
        
        // Repeats the started check so that a direct call gets the same failure that
        // getClusterStatus gives.
        if (!RuntimeManager.getInstance().isStarted()) {
            MonitorException e = new MonitorException("service not started");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        
        ClusterNodeStatus result = null;
        
        // Any Exception from the local query, checked or unchecked, is wrapped in a
        // MonitorException, so callers only need to handle that one type.
        try {
            result = RuntimeManager.getInstance().getClusterNodeStatusFromOwnClusterNode();
        }
        catch (Exception e){
            TRACE.catching(SIGNATURE, e);
            MonitorException me = new MonitorException(e);
            TRACE.throwing(SIGNATURE, me);
            throw me;        
        }
        
        TRACE.exiting(SIGNATURE, result);            
        
        return result;
    }
}
