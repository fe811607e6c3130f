package com.sap.aii.af.service.cpa.impl.localsync;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.cpa.impl.container.DBAccess;
import com.sap.aii.af.service.cpa.impl.exception.CPADBException;

/**
 * This class implements the <code>CacheLocalSyncStatus</code> interface.
 */
public class CacheLocalSyncStatusImpl implements CacheLocalSyncStatus {

  //@@begin variables()
  private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/localsync/CacheLocalSyncStatusImpl.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);
  //@@end


  // The current status of the local sync (one of CacheLocalSyncStatus.UPDATE_SUCCESSFUL, CacheLocalSyncStatus.UPDATE_RUNNING, CacheLocalSyncStatus.UPDATE_FAILED, or CacheLocalSyncStatus.UPDATE_NO_INFO).
  int syncStatus;


  /**
   * Constructor for CacheLocalSyncStatusImpl.
   */
  CacheLocalSyncStatusImpl () throws CPALocalSyncException {
    //@@begin CacheLocalSyncStatusImpl()
    String SIGNATURE = "CacheLocalSyncStatusImpl()";

    // The array is read by index 0, 1 and 2 below, so getNodeSyncDetails must return at least
    // three counters.
    int[] nodeSyncStatus = null;
    try {
      nodeSyncStatus = DBAccess.getNodeSyncDetails();
    }
    catch (CPADBException ex) {
      TRACE.catching(SIGNATURE, ex);
      // A DB failure is wrapped, with its message and cause, in the local sync exception declared
      // by the interface.
      throw new CPALocalSyncException (ex.getMessage(), ex);
    }

    // All counters are 0: there is no sync information at all.
    if (nodeSyncStatus[0]==0 && nodeSyncStatus[1]==0 && nodeSyncStatus[2]==0) {
      // Example: counters {0, 0, 0} give UPDATE_NO_INFO, meaning no sync record exists yet.
      syncStatus = UPDATE_NO_INFO;
    }

    // Failed updates (index 2) take precedence over running updates (index 1).
    else if (nodeSyncStatus[2] > 0) {
      // Example: {5, 2, 1} gives UPDATE_FAILED because the failure count at index 2 is checked
      // first.
      syncStatus = UPDATE_FAILED;
    }
    else if (nodeSyncStatus[1] > 0) {
      syncStatus = UPDATE_RUNNING;
    }
    // Only successful updates are recorded, so the cache synchronization has finished.
    else {
      // Example: {5, 0, 0} gives UPDATE_SUCCESSFUL. A negative count at index 1 or 2 would also
      // lead here.
      syncStatus = UPDATE_SUCCESSFUL;
    }

    //@@end
  }


  /**
   * @return The local sync status.
   * @see com.sap.aii.af.service.cpa.impl.localsync.CacheLocalSyncStatus#getCurrentSyncStatus()
   */
  @Override
  public int getCurrentSyncStatus() throws CPALocalSyncException {
    //@@begin getCurrentSyncStatus()
    String SIGNATURE = "getCurrentSyncStatus()";
    TRACE.entering(SIGNATURE);

    TRACE.exiting(SIGNATURE, Integer.toString(syncStatus));
    // The status is fixed when the object is built and is never read again from the DB; callers
    // must ask the manager for a new object to get a fresh status.
    return syncStatus ;
    //@@end
  }
}
