package com.sap.aii.af.service.auditlog.impl;

import com.sap.aii.af.service.auditlog.AuditMessageKey;

import java.io.Serializable;

/**
 * Limited (smaller) version of AuditLogEntry.
 */

public class RecAuditLogEntry implements Serializable, Comparable {

    private AuditMessageKey msgKey;
    private long            timeMillis;
    private int             nodeId;

    /**
     * compares this object with the specified object for order.
     * <p>this operator sorts elements in descending order.
     *
     * @param o the Object to be compared.
     * @return  a negative integer, zero, or a positive integer as
     *          the first argument is less than, equal to, or greater than the
     *          second. 
     */
    public int compareTo(Object o) {

        // Anything other than a RecAuditLogEntry, including null, is rejected with
        // ClassCastException rather than ordered.
        if (o == null || !(o instanceof RecAuditLogEntry)) {
            throw new ClassCastException();
        }
        RecAuditLogEntry recAuditLogEntry = (RecAuditLogEntry) o;

        // The comparison is reversed so that sorting puts the newest timestamp first; an entry at
        // 2000 ms sorts before one at 1000 ms.
        if (recAuditLogEntry.getTimeMillis() > getTimeMillis()) {
            return 1;
        }
        else if (recAuditLogEntry.getTimeMillis() < getTimeMillis()) {
            return -1;
        }
        // Equal times compare as 0 whatever msgKey or nodeId hold, so a sorted set keeps only one
        // entry per time.
        return 0;
    }

    /**
     * Primary constructor
     */
    public RecAuditLogEntry
        (AuditMessageKey msgKey,
         long            timeMillis,
         int             nodeId)
    {
        // set mandatory parameters
        this.msgKey = msgKey;
        this.timeMillis = timeMillis;
        this.nodeId = nodeId;
    }
    
    public void setMsgKey(AuditMessageKey msgKey) {
        this.msgKey = msgKey;
    }
    
    public AuditMessageKey getMsgKey() {
        return msgKey;
    }

    public void setTimeMillis(long timeMillis) {
        this.timeMillis = timeMillis;
    }
    
    public long getTimeMillis() {
        return timeMillis;
    }
    
    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }
    
    public int getNodeId() {
        return nodeId;
    }

    public String toString() {
        return (new StringBuffer())
            .append("MsgKey=")
            .append(getMsgKey() == null ? "null" : getMsgKey().toString())
            .append(" TimeMillis=")
            .append(timeMillis)
            .append(" nodeId=")
            .append(nodeId)
            .toString();
    }
}
