package com.sap.aii.af.monitor.api;

import com.sap.aii.af.monitor.impl.RuntimeManager;
import com.sap.aii.af.service.trace.Trace;

import java.util.Collections;
import java.util.Vector;

/**
 * The MonitorManager is the singleton entry point of the monitoring subsystem.
 * Clients implementing the AdapterMonitor interface register and deregister
 * themselves here, and the status of this cluster node or of the whole cluster
 * can be obtained through it. The work is delegated to the RuntimeManager.
 */
public class MonitorManager
{

    /**
     * Unique ID that enables you to identify this class. The $Id: $ gets automatically expanded
     * by the version management system.
     */
    public final static String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/monitor/api/MonitorManager.java#1 $";

    /**
     * Data verficator to create trace including version information.
     */
    private final static Trace TRACE = new Trace(VERSION_ID);

    /**
     * The instance of this made availabel trough the getInstance() method.
     */
    private static MonitorManager instance = null;

    /**
     * Access the <code>MonitorManager</code> class for registration and deregistration
     * 
     * @return Returns the only installed instance of MonitorManager, never NULL.
     */
    public static synchronized MonitorManager getInstance()
    {
        // Lazy creation under the class lock guarantees a single instance even with concurrent
        // first calls.
        if (instance == null)
        {
            instance = new MonitorManager();
        }
        return instance;
    }

    /**
     * This class is singleton implemended, use the getInstance() method to
     * access the only instance!!
     */
    private MonitorManager()
    {
        final String SIGNATURE = "MonitorManager()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Registrate a Client that wants to delegate its status to the monitoring subsystem.
     * @param clientName The Client's unique naming string in the context of the implementing program.
     * @param clientNamespace The Client's unique namespace string in the context of the implementing program.
     * @param instance An implementation of the AdapterMonitor interface to handle the incoming
     * call allowing the Monitoring Module to obtain the status of the implementing class.
     * @throws IllegalArgumentException Any of the arguments was NULL.
     * @throws MonitorException The client was already registered.
     * @see deregisterClient( String , String ) for how to de-regisgter again
     */
    public synchronized void registerClient(String clientName, String clientNamespace, AdapterMonitor instance) throws MonitorException
    {
        final String SIGNATURE = "registerClient(String clientName, String clientNamespace, AdapterMonitor instance)";
        TRACE.entering(SIGNATURE, new Object[] { clientName, clientNamespace, instance });
        if (instance == null)
        {
            IllegalArgumentException e = new IllegalArgumentException("instance was <null>");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        if (clientName == null)
        {
            IllegalArgumentException e = new IllegalArgumentException("clientName was <null>");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        if (clientNamespace == null)
        {
            IllegalArgumentException e = new IllegalArgumentException("clientNamespace was <null>");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }      
        // A false result means the name/namespace pair is already taken; registering a second time
        // requires deregistering first.
        if (!RuntimeManager.getInstance().registerClient(clientName, clientNamespace, instance))
        {
            MonitorException e = new MonitorException("Client '" + clientName + "'/'" + clientNamespace + "' was already registered. Call deregisterClient first.");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * De-registrate a Client for the given clientName and clientNamespace; inverse operation to that of
     * <code>registerClient( String , String , AdapterMonitor )</code> which needs to be called before
     * calling this funciton.
     * @param clientName The Client's unique naming string in the context of the implementing program
     * @param clientNamespace The Client's unique namespace string in the context of the implementing program.
     * @throws IllegalArgumentException Any of the arguments was NULL.
     * @throws MonitorException The client was not registered.
     * @see registerClient( String , String , AdapterMonitor ) for how to register the Client.
     */
    public synchronized void deregisterClient(String clientName, String clientNamespace) throws MonitorException
    {
        final String SIGNATURE = "deregisterClient(String clientName, String clientNamespace)";
        TRACE.entering(SIGNATURE, new Object[] { clientName, clientNamespace });        
        if (clientName == null)
        {
            IllegalArgumentException e = new IllegalArgumentException("clientName was <null>");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        if (clientNamespace == null)
        {
            IllegalArgumentException e = new IllegalArgumentException("clientNamespace was <null>");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        // False means no registration existed for this pair, so a double deregistration reports an
        // error.
        if (!RuntimeManager.getInstance().deregisterClient(clientName, clientNamespace))
        {
            MonitorException e = new MonitorException("Client '" + clientName + "'/'" + clientNamespace + "' was not registered. Call registerClient first.");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Gets the status of all the nodes that are in the cluster, including this one,
     * sorted.
     * @return Returns the ClusterNodeStatus of every cluster node.
     * @throws MonitorException The service is not started or the status of this node
     * could not be obtained.
     */
    public synchronized ClusterNodeStatus[] getClusterStatus() throws MonitorException
    {
        final String SIGNATURE = "getClusterStatus()";
        TRACE.entering(SIGNATURE);
        // Checked before contacting other nodes so an unstarted service fails fast with a clear
        // message.
        if (!RuntimeManager.getInstance().isStarted())
        {
        	MonitorException e = new MonitorException("service not started");
        	TRACE.throwing(SIGNATURE,e);
        	throw e;
        }
        // The local node is added after the remote ones; the vector is then sorted with
        // ClusterNodeStatus's Comparable, so the local node has no fixed position in the result.
        Vector nodes = RuntimeManager.getInstance().getClusterNodeStatusFromOtherClusterNodes();
        // getNodeStatus rethrows as MonitorException, so a failure on this node fails the whole
        // cluster call.
        ClusterNodeStatus thisNode=this.getNodeStatus();
        nodes.add(thisNode);
        Collections.sort(nodes);
        //copy the sorted vector into the result array
        ClusterNodeStatus[] result=new ClusterNodeStatus[nodes.size()];
        for (int i=0; i<nodes.size(); i++) {
        	result[i]=(ClusterNodeStatus)nodes.get(i);
        }
        TRACE.exiting(SIGNATURE,result);
        return result;
    }
    
    /**
     * Gets the status of this node as described by the RuntimeManager.
     * @return Returns the ClusterNodeStatus for the current node.
     * @throws MonitorException The service is not started, or wraps an underlying exception that is catched here.
     */
    public synchronized ClusterNodeStatus getNodeStatus() throws MonitorException
    {
        final String SIGNATURE = "getNodeStatus()";
        TRACE.entering(SIGNATURE);
        if (!RuntimeManager.getInstance().isStarted())
        {
        	MonitorException e = new MonitorException("service not started");
        	TRACE.throwing(SIGNATURE,e);
        	throw e;
        }
        ClusterNodeStatus result=null;
        try {
        	// Any exception, including runtime ones, is wrapped so callers only need to handle
        	// MonitorException.
        	result=RuntimeManager.getInstance().getClusterNodeStatusFromOwnClusterNode();
        } catch (Exception e) {
        	TRACE.catching(SIGNATURE,e);
        	MonitorException me=new MonitorException(e);
        	TRACE.throwing(SIGNATURE,me);
        	throw me;
        }
        TRACE.exiting(SIGNATURE,result);
        return result;
    }  
}
