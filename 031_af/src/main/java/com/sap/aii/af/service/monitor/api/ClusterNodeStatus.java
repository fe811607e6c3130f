package com.sap.aii.af.service.monitor.api;

import java.io.Serializable;

/**
 * Represents a given node in the cluster including records for all
 * the ClientStatus (AdapterMonitors) that have been registered on this node.
 * The object is immutable. If registration and deregistration takes place
 * after the client status is delivered these changes will not be reflected
 * in the data.
 */
public interface ClusterNodeStatus extends Serializable, Comparable
{
    /**
     * Gets the node name for this entry. It is set 'immutably' upon creation (first obtaining its value);
     * after that it will return the same name regardless of the current node, which is the node that got
     * the request, cluster members may change while this object exists.
     * @return Returns the node name.
     */
    public String getNodeName();
    
    /**
     * Gets the status for the clients that are registered for the cluster node.
     * The element can be <code>null</code> if a non <code>MonitorException</code> occurs. If
     * occured it has length >= 1 and a <code>ClientStatus</code> entry with name attribute having the
     * value containing at least <b>[IE.EXCP] </b> followed by 2 colons if an exception occured.
     */
    public ClientStatus[] getClientStatus();
}
