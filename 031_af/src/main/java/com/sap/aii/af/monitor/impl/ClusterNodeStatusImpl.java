package com.sap.aii.af.monitor.impl;

import com.sap.aii.af.monitor.api.ClientStatus;
import com.sap.aii.af.monitor.api.ClusterNodeStatus;
import com.sap.aii.af.service.trace.Trace;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * ClusterNodeStatusImpl represents the Status of one Application Server Node. <br>
 * Instances of this class are serializable to allow transport it via the cluster.
 */
public class ClusterNodeStatusImpl implements ClusterNodeStatus, Serializable, Comparable {

    public static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/monitor/impl/ClusterNodeStatusImpl.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);

    private String nodeName;
    private LinkedList clientStatus;

    /**
     * Constructor
     * 
     * @param nodeName
     *            Name of virtual Node in cluster
     */
    public ClusterNodeStatusImpl(String nodeName) {
        final String SIGNATURE = "ClusterNodeStatus(String nodeName)";
        TRACE.entering(SIGNATURE, new Object[] { nodeName });
        // A null name is stored as "", so compareTo, equals and hashCode never dereference a null
        // nodeName.
        if (nodeName == null) {
            nodeName = "";
        }
        this.nodeName = nodeName;
        // Keeps insertion order and allows duplicate client statuses.
        this.clientStatus = new LinkedList();
        TRACE.exiting(SIGNATURE);
    }

    /**
     * @return Name of this Node.
     */
    public String getNodeName() {
        final String SIGNATURE = "getNodeName()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, nodeName);
        return nodeName;
    }

    /**
     * Adds the Status of one Client inside of the Cluster Node. <br>
     * 
     * @param status
     *            Status of the Client
     */
    public synchronized void addClientStatus(ClientStatus status) {
        final String SIGNATURE = "addClientStatus(ClientStatusInterface status)";
        TRACE.entering(SIGNATURE, new Object[] { status });
        clientStatus.add(status);
        TRACE.exiting(SIGNATURE);
    }

    /**
     * @return Arry of ClientStati for all Clients (MessageDrivenBeans) in the cluster node
     */
    public synchronized ClientStatus[] getClientStatus() {
        final String SIGNATURE = "getClientStatus()";
        TRACE.entering(SIGNATURE);
        // Synchronized with addClientStatus, so the size and the copied entries match. Each call
        // returns a new array in insertion order, and the internal list is never handed out.
        ClientStatus[] result = new ClientStatus[clientStatus.size()];
        int i = 0;
        for (ListIterator iter = clientStatus.listIterator(i); iter.hasNext();) {
            result[i++] = (ClientStatus) iter.next();
        }

        TRACE.exiting(SIGNATURE, result);
        return result;

    }

    /**
     * The objects are sorted according to their names.
     * <p>
     * 
     * @throws ClassCastException
     *             if o is not an ClusterNodeStatus.
     * @throws NullPointerException
     *             if o is null.
     * @see #compareTo(ClusterNodeStatus)
     */
    public int compareTo(Object o) {
        if (o == null) {
            throw new NullPointerException("Argument was null");
        }
        if (!(o instanceof ClusterNodeStatus)) {
            throw new ClassCastException("Got " + o.getClass().getName() + " but expected " + "ClusterNodeStatus.");
        }

        return this.compareTo((ClusterNodeStatus) o);
    }

    /**
     * The objects are sorted according to their names.
     * <p>
     * 
     * @param cs
     *            the ClusterNodeStatus to compare.
     * @throws NullPointerException
     *             if cs is null.
     */
    public int compareTo(ClusterNodeStatus cs) {
        if (cs == null) {
            throw new NullPointerException("Argument was null");
        }
        // Orders by node name only, case-sensitive and lexicographic. This is consistent with
        // equals and hashCode, which also ignore client statuses. A null name from the other
        // object throws NullPointerException.
        return this.nodeName.compareTo(cs.getNodeName());
    }

    /**
     * Two ClusterNodeStatus are equal if they are for the same node
     * 
     * @param o
     *            the object to check
     * @return <code>true</code> if the object is a ClusterNodeStatus for the same node, otherwise <code>false</code>
     * @throws ClassCastException
     *             if o is not an ClusterNodeStatus.
     */
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (!(o instanceof ClusterNodeStatus)) {
            throw new ClassCastException("Got " + o.getClass().getName() + " but expected " + "ClusterNodeStatus.");
        }
        return this.equals((ClusterNodeStatus) o);
    }

    /**
     * Two ClusterNodeStatus are equal if they are for the same node
     * 
     * @param c
     *            the ClusterNodeStatus to check
     * @return <code>true</code> if the c is a ClusterNodeStatus for the same node, otherwise <code>false</code>
     */
    public boolean equals(ClusterNodeStatus c) {
        if (c == null) {
            return false;
        }
        // Equality ignores client statuses, so two snapshots of the same node are equal even when
        // their clients differ.
        return nodeName.equals(c.getNodeName());
    }

    /**
     * Calculates the hashCode for this ClusterNodeStatus. The hashCode is the hashCode of the node name.
     */
    public int hashCode() {
        // Uses the same field as equals, so equal objects share a hash code.
        return nodeName.hashCode();
    }
}
