package com.sap.engine.interfaces.messaging.api.systemstatus;

import com.sap.engine.interfaces.messaging.api.exception.*;

import com.sap.engine.interfaces.messaging.api.exception.MessagingException;

/**
 * This interface describes the access to the SystemStatus functionality.
 * Access to this is possible with the deploy.
 *
 */

public interface SystemStatusAccess {
	
	/**
	 * Returns all node names which currently belong to the cluster.
	 *
	 * @return A array holding all node names.
	 */
	public String[] getLivingClusterNodes();	
	
    /**
     * Returns the server node name for the node with the specified ID.
     *
     * @param nodeID int The server node ID
     * @return A String identifying a server node.
     */
    public String getNodeName(int nodeID);

    /**
     * Returns the server ID for the node with the specified name.
     *
     * @param nodeName The server node name
     * @return A int identifying a server node.
     */
    public int getNodeID(String nodeName);

    /**
     * Returns the SystemStatus for the current cluster node.
     *
     * @return A SystemStatus instance for the current cluster node.
     */    
    public SystemStatus getSystemStatus(); 

	/**
	 * Returns the SystemStatus for the specified cluster node.
	 *
	 * @param clusterId The unique identifier for the cluster node.
	 * 
	 * @return A SystemStatus instance for a specified cluster node.
	 */
	public SystemStatus getSystemStatus(int clusterId) 
	  throws MessagingException;

	/**
	 * Returns the SystemStatus for the specified cluster node; with queueDetails, the status of
	 * its queues too.
	 */
	public SystemStatus getSystemStatus(int clusterId, boolean queueDetails)
	  throws MessagingException;

    /**
     * Returns the Message and System Matrix for the current cluster node.
     *
     * @return A SystemStatus instance for the current cluster node.
     */
    public SystemStatus getSystemMessageMatrix();

	/**
	 * Returns the Message and System Matrix for the specified cluster node.
	 *
	 * @param clusterId The unique identifier for the cluster node.
	 * 
	 * @return A SystemStatus instance for a specified cluster node.
	 */
	public SystemStatus getSystemMessageMatrix(int clusterId) 
	  throws MessagingException;



    /** the first held message of each blocked EOIO sequence */
    public EOIOMonitorEntry[] getMonitorEntriesForHeldMessages() throws MessagingException;

    /** one pair per blocked EOIO sequence: its first held message and the message before it (or null) */
    public java.util.List<EOIOMonitorEntry[]> getMonitorInfoForBlockedEOIOContexts() throws MessagingException;

    /** Fixes the transport size of a message before it is mapped. */
    public void ensureMessageSize(com.sap.engine.interfaces.messaging.spi.TransportableMessage message)
      throws MessagingException;

    /** Brings the transport form of a message up to date after its mapping. */
    public void updateMessageAfterMapping(com.sap.engine.interfaces.messaging.spi.TransportableMessage message)
      throws MessagingException;

    /** The messaging service's properties. */
    public ServicePropertyAccess getServicePropertyAccess();
}
