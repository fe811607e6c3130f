/*
 * Describes one cluster node's cache sync state: node ID, a status code from the four constants,
 * the last update time and free-text details.
 */
package com.sap.aii.af.service.cpa.impl.localsync;

import java.sql.Timestamp;

public interface NodeCacheSyncStatus {

    public static final int UPDATE_SUCCESSFUL = 0;

    public static final int UPDATE_RUNNING = 1;

    public static final int UPDATE_FAILED = 2;

    public static final int UPDATE_NO_INFO = 3;

    public int getNodeID();

    /**
     * Expected to return one of the UPDATE_* codes above.
     */
    public int getCurrentSyncStatus();

    public Timestamp getLastUpdateTime();

    public String getAdditionalInfo();
}
