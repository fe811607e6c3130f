package com.sap.aii.af.service.monitor.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.monitor.api.ClientStatus;
import com.sap.aii.af.service.monitor.api.ClusterNodeStatus;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.ListIterator;

/**
 * Implementation of a ClusterNodeStatus. A node collects a list of
 * client statuses.
 */
public class ClusterNodeStatusImpl 
    implements ClusterNodeStatus,
               Serializable,
               Comparable {

    private static final String VERSION_ID =
        "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/monitor/impl/ClusterNodeStatusImpl.java#1 $";

    // Trace support
    private static final Trace TRACE = 
        new Trace(VERSION_ID);

    /**
     * Name of the node.
     */
    private String nodeName;

    /**
     * List of all client status of a node.
     */
    private LinkedList clientStatus; // ClientStatus Objects


    /**
     * Constructor
     * 
     * @param piNodeName
     *            name of the node, null is stored as empty string
     */
    public ClusterNodeStatusImpl(String piNodeName) {
        final String SIGNATURE = "ClusterNodeStatus(String nodeName)";
        TRACE.entering(SIGNATURE, 
                       new Object[] {piNodeName});

        // A null name is replaced by "" so that compareTo, equals and hashCode, which all call
        // methods on nodeName, never meet null from this constructor.
        if (piNodeName == null) {
            piNodeName = "";
        }

        nodeName = piNodeName;
        // Every node starts with an empty list, so getClientStatus returns a zero-length array
        // rather than null until a status is added.
        this.clientStatus = new LinkedList();

        TRACE.exiting(SIGNATURE);
    }

    // ================ getter/setter ================

    /**
     * Returns the name of the cluster node.
     * 
     * @return node name
     */
    public String getNodeName() {
        final String SIGNATURE = "getNodeName()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, 
                      nodeName);
        return nodeName;
    }

    /**
     * Adds the status information of a client application to the list.
     * 
     * @param status
     *            status information of the client
     */
    public synchronized void addClientStatus(ClientStatus status) {
        final String SIGNATURE = "addClientStatus(ClientStatusInterface status)";
        TRACE.entering(SIGNATURE, 
                       new Object[] {status});
        // There is no null or duplicate check. The same status added twice appears twice in
        // getClientStatus. Both methods lock this object, so a copy never sees the list halfway
        // through an add.
        clientStatus.add(status);
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Returns an array with the status information of all client applications.
     * 
     * @return array
     */
    public synchronized ClientStatus[] getClientStatus() {        
        final String SIGNATURE = "getClientStatus()";
        TRACE.entering(SIGNATURE);
        // The list is copied into a fresh array while the lock is held. Callers can then walk the
        // result without the lock, and changes to the array leave the list untouched. The status
        // objects themselves are shared. After three adds, the array has length 3 in insertion
        // order.
        ClientStatus[] result = new ClientStatus[this.clientStatus.size()];
        int i = 0;
        ListIterator iter = this.clientStatus.listIterator(i);
        while (iter.hasNext()) {
            result[i++] = (ClientStatus) iter.next();
        }
        TRACE.exiting(SIGNATURE, 
                      result);
        return result;
    }

    /**
     * Compares the specified object with this ClusterNodeStatus for order.
     * Returns a negative integer, zero, or a positive integer as this object is
     * less than, equal to, or greater than the specified object. Throws
     * NullPointerException for null object and ClassCastException if the
     * specified object's type prevents it from being compared to this
     * ClusterNodeStatus.
     * 
     * @param obj
     *            the object to be compared (must be ClusterNodeStatus)
     * @return a negative integer, zero, or a positive integer as this object is
     *         less than, equal to, or greater than the specified object.
     */
    public int compareTo(Object obj) {
        if (obj == null) {
            throw new NullPointerException("Argument was null");
        }
        if (!(obj instanceof ClusterNodeStatus)) {
            throw new ClassCastException("Got " 
                                         + obj.getClass().getName() 
                                         + " but expected ClusterNodeStatus.");
        }
        // Ordering depends only on the node name. String.compareTo works character by character,
        // so "node10" sorts before "node2".
        return compareTo((ClusterNodeStatus) obj);
    }

    /**
     * Compares another ClusterNodeStatus to this one using the node name.
     * Throws NullPointerException if the argument is null.
     * 
     * @param cs
     *            the cluster node status to compare with
     * @return result of string comparation of node names
     * @see String#compareTo
     */
    public int compareTo(ClusterNodeStatus cs) {
        if (cs == null) {
            throw new NullPointerException("Argument was null");
        }
        return this.nodeName.compareTo(cs.getNodeName());
    }

    /**
     * Determines if other object is equal to this one. Returns false if the
     * other object is null and throws ClassCastException if it is not a
     * ClusterNodeStatus.
     * 
     * @param obj
     *            the object to compare with
     * @return true if other object is equal to this one
     * @see ClusterNodeStatusImpl#equals(ClusterNodeStatus)
     */
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // An object of any other type causes ClassCastException instead of false. Callers that
        // compare against unrelated types must expect it.
        if (!(obj instanceof ClusterNodeStatus)) {
            throw new ClassCastException("Got " 
                                         + obj.getClass().getName() 
                                         + " but expected ClusterNodeStatus.");
        }
        return equals((ClusterNodeStatus) obj);
    }

    /**
     * Determines if other cluster node status is equal to this one, based on
     * the node name. Returns false if the other object is null.
     * 
     * @param c
     *            cluster node status
     * @return true if other object is equal to this one
     */
    public boolean equals(ClusterNodeStatus c) {
        if (c == null) {
            return false;
        }
        // Client lists play no part here. Two nodes with the same name are equal whatever clients
        // they hold.
        return this.nodeName.equals(c.getNodeName());
    }

    /**
     * Returns the hash code for this object that is the hash code of the node
     * name.
     * 
     * @return hash code of node name
     */
    public int hashCode() {
        // This must stay consistent with equals and compareTo. All three use only nodeName.
        return this.nodeName.hashCode();
    }

}
