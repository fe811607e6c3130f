package com.sap.aii.af.service.monitor.api;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.monitor.impl.RuntimeManager;

import java.util.Collections;
import java.util.Vector;

/**
 * A process-wide singleton that passes registration and status queries on to RuntimeManager. All
 * public methods synchronize on the single instance.
 */
public class MonitorManager {


  private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/monitor/api/MonitorManager.java#1 $";
  
  private final static Trace TRACE = new Trace(VERSION_ID);

	
  private static MonitorManager instance = null;


  /**
   * Get the singleton instance.
   * <p>
   * @return the singleton instance
   */
  public static synchronized MonitorManager getInstance()
  {
    if (instance == null)
    {
      instance = new MonitorManager ();
    }
    return instance;
  }


  /**
   * Private constructor because creation by others is not allowed
   * (<i>Singleton pattern</i>).
   */
  private MonitorManager()
  {
    final String SIGNATURE  = "MonitorManager()";
    TRACE.entering(SIGNATURE);
    TRACE.exiting(SIGNATURE);
  }


  /**
   * Registers an object monitor for a adapter.
   * Only one object monitor instance can be registered per adapter.
   * <p>
   * @param clientName - the name of the client as a string
   * @param clientNamespace - the namespace of the client as a string
   * @param instance - the adapter monitor instance
   */
  public synchronized void registerClient(String clientName, String clientNamespace, AdapterMonitor instance) throws MonitorException
  {
    final String SIGNATURE  = "registerClient(String clientName, String clientNamespace, AdapterMonitor instance)";
    TRACE.entering(SIGNATURE, new Object[] {clientName, clientNamespace, instance });
	  
    if (instance == null)
    {
      IllegalArgumentException e = new IllegalArgumentException("instance was <null>");
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }
    if (clientName == null)
    {
      IllegalArgumentException e =  new IllegalArgumentException("clientName was <null>");
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }
    if (clientNamespace == null)
    {
      IllegalArgumentException e =  new IllegalArgumentException("clientNamespace was <null>");
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }
    
    // ONLY the JPR is allowed to register here. All other adapters fail
    // and must use AAM instead.
    if (!"JPR".equals(clientName))
    {
      MonitorException e =  new MonitorException("Adapters must no longer use the Adapter Monitor. Use AAM (com.sap.aii.af.service.administration.*) instead");
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }
    // A false result means this name and namespace pair already has a registered monitor. It is
    // turned into a MonitorException.
    if (!RuntimeManager.getInstance().registerClient(clientName, clientNamespace, instance))
    {
      MonitorException e =  new MonitorException("Client '" + clientName + "'/'" + clientNamespace + "' was already registered. Call deregisterClient first.");
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }
    
		TRACE.exiting(SIGNATURE);
  }

    
  /**
   * Deregisters an object monitor for a adapter.
   * <p>
   * @param clientName - the name of the client as a string
   * @param clientNamespace - the namespace of the client as a string
   */  
  public synchronized void deregisterClient(String clientName, String clientNamespace) throws MonitorException
  {
    final String SIGNATURE = "deregisterClient(String clientName, String clientNamespace)";
    TRACE.entering(SIGNATURE, new Object[] {clientName, clientNamespace });

    if (clientName == null)
    {
      IllegalArgumentException e =  new IllegalArgumentException("clientName was <null>");
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }
    if (clientNamespace == null)
    {
      IllegalArgumentException e =  new IllegalArgumentException("clientNamespace was <null>");
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }
    
    // A false result means the pair was not registered. Deregistering twice therefore throws.
    if (!RuntimeManager.getInstance().deregisterClient(clientName, clientNamespace))
    {
      MonitorException e = new MonitorException("Client '" + clientName + "'/'" + clientNamespace + "' was not registered. Call registerClient first.");
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }
    
    TRACE.exiting(SIGNATURE);
  }
	
  
  /**
   * Returns a summary of all alive Cluster Nodes.
   * <p>
   * @return the cluster status
   */
  public synchronized ClusterNodeStatus[] getClusterStatus() throws MonitorException
  {
    final String SIGNATURE = "getClusterStatus()";
    TRACE.entering(SIGNATURE);

    if (!RuntimeManager.getInstance().isStarted())
    {
      MonitorException e = new MonitorException("service not started");
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }
    
    // The local node is appended to the returned Vector, so this relies on RuntimeManager handing
    // back a list that can be modified.
    Vector nodes = RuntimeManager.getInstance().getClusterNodeStatusFromOtherClusterNodes();
    // This call checks the started state again. It also wraps any failure in a MonitorException,
    // so the local node's status is always included or the whole call fails.
    ClusterNodeStatus thisNode = getNodeStatus();
    nodes.add(thisNode);
    
    // Now, sort the nodes
    Collections.sort(nodes);
    
    ClusterNodeStatus[] result = new ClusterNodeStatus[nodes.size()];
    for (int i = 0; i < nodes.size(); ++ i)
    {
      result[i] = (ClusterNodeStatus) nodes.get(i);
    }
    
    TRACE.exiting(SIGNATURE, result);
    return result;
  }
  	
  
	/**
	 * Returns status summary of this Cluster Node.
	 * <p>
   * @return the adapter status summary
	 */
	public synchronized ClusterNodeStatus getNodeStatus() throws MonitorException
	{
    final String SIGNATURE = "getNodeStatus()";
    TRACE.entering(SIGNATURE);

    if (!RuntimeManager.getInstance().isStarted())
    {
      MonitorException e = new MonitorException("service not started");
      TRACE.throwing(SIGNATURE, e);
      throw e;
    }
    
    ClusterNodeStatus result = null;
    try
    {
      result = RuntimeManager.getInstance().getClusterNodeStatusFromOwnClusterNode();
    }
    catch (Exception e)
    {
      TRACE.catching(SIGNATURE, e);
      // Any failure from the local node is wrapped, so callers only need to handle
      // MonitorException.
      MonitorException me = new MonitorException(e);
      TRACE.throwing(SIGNATURE, me);
      throw me;
    }
    
    TRACE.exiting(SIGNATURE, result);
    return result;
	}
}
