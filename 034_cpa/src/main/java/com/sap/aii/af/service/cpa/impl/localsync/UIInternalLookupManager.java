package com.sap.aii.af.service.cpa.impl.localsync;

import com.sap.aii.af.lib.trace.Trace;

/**
 * This is a singleton manager class for the Sync Lookup API.
 */
public class UIInternalLookupManager {


  //@@begin variables()
  private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_cpa_service_module/libm/api/com/sap/aii/af/service/cpa/impl/localsync/UIInternalLookupManager.java#1 $";
  private static final Trace TRACE = new Trace(VERSION_ID);
  //@@end


  /**
   * Instance of the singleton manager.
   */
  private static UIInternalLookupManager singleton = null;

  /**
   * constructor for Singleton. Default private for the Singleton
   * pattern.
   */
  private UIInternalLookupManager() {
    //@@begin SyncLookupManager()
    // Private constructor does nothing but trace
    String SIGNATURE = "SyncLookupManager()";
    TRACE.entering(SIGNATURE);

    TRACE.exiting(SIGNATURE);
    //@@end
  }

  /**
* Method to request the singleton instance of
* this class.
*
* @return The UIInternalLookupManager singleton
*/
  public static synchronized UIInternalLookupManager getInstance() {
    //@@begin getInstance()
    String SIGNATURE = "getInstance()";
    TRACE.entering(SIGNATURE);

    // Lazy creation under the class lock, so concurrent callers share one instance.
    if (singleton == null) {
      singleton = new UIInternalLookupManager();
    }

    TRACE.exiting(SIGNATURE, singleton);
    return singleton;
    //@@end
  }



  /**
* Discards the singleton instance.
*/
  public static synchronized void destroy() {
    //@@begin destroy()
    String SIGNATURE = "destroy()";
    TRACE.entering(SIGNATURE);

    // After destroy, the next getInstance call creates a new instance; references held by callers
    // still work because the class keeps no per-instance state.
    singleton = null;

    TRACE.exiting(SIGNATURE);
    //@@end
  }


  /**
* Return the overall status of the local cache synchronization.
* @return <code>CacheLocalSyncStatus</code> Interface.
* @throws CPALocalSyncException If the sync status cannot be read.
   */
  public CacheLocalSyncStatus getCurrentSyncStatus() throws CPALocalSyncException {
    //@@begin getCacheLocalSyncStatus()
    String SIGNATURE = "getCacheLocalSyncStatus()";
    TRACE.entering(SIGNATURE);

    // Each call builds a new status object, so every call queries the DB once and may throw if
    // that query fails.
    CacheLocalSyncStatus cacheLocalSyncStatus = new CacheLocalSyncStatusImpl();

    TRACE.exiting(SIGNATURE, cacheLocalSyncStatus);
    return cacheLocalSyncStatus;
    //@@end
  }


}
