/*
 * Holds one node's cache sync status as a simple value object. The constructor sets all four
 * fields and the getters only read them back, since the class has no setters.
 */
package com.sap.aii.af.service.cpa.impl.localsync;

import java.sql.Timestamp;

public class NodeCacheSyncStatusImpl implements NodeCacheSyncStatus {
    private int nodeID;
    private int syncStatus;
    private Timestamp lastUpdateTime;
    private String additionalInfo;

    /**
     * Stores the arguments unchecked, so a syncStatus outside the UPDATE_* codes or null values
     * are kept unchanged.
     */
    public NodeCacheSyncStatusImpl(int nodeID, int syncStatus,
                                   Timestamp lastUpdateTime,
                                   String additionalInfo) {
        this.nodeID = nodeID;
        this.syncStatus = syncStatus;
        this.lastUpdateTime = lastUpdateTime;
        this.additionalInfo = additionalInfo;
    }

    public int getNodeID() {
        return nodeID;
    }

    public int getCurrentSyncStatus() {
        return syncStatus;
    }

    public Timestamp getLastUpdateTime() {
        // Returns the stored Timestamp reference itself, not a copy.
        return lastUpdateTime;
    }

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    /**
     * StringBuffer.append writes null fields as "null", e.g. "...; additionalInfo = null".
     */
    public String toString() {
        return new StringBuffer().append("NodeCacheSyncStatusImpl: nodeID = ").append(nodeID).append(
                "; syncStatus = ").append(syncStatus).append(";lastUpdateTime = ").append(lastUpdateTime).append(
                "; additionalInfo = ").append(additionalInfo).toString();
    }
}
