package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.scheduler.Task;
import com.sap.aii.af.lib.scheduler.TaskException;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.statistic.ProfileException;
import com.sap.aii.af.service.statistic.ProfileRuntime;
import com.sap.aii.af.service.statistic.ProfileScheduler;

/**
 * Scheduled task that synchronizes statistics data for the last configured minutes, run under a
 * named lock so that only the holder of the lock does the work.
 */
public class SyncStatisticsDataTask implements Task {

  //scheduled task which synchronizes the statistics data

    //~ Version information --------------------------------------------------------------------------------------------

    /** Version string of this class.  */
    static final String VERSION_ID =
        "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/SyncStatisticsDataTask.java#1 $";

    //~ Instance variables ---------------------------------------------------------------------------------------------

    /** Trace facility instatiaion.  */
    private static final Trace TRACE = new Trace(VERSION_ID);
    private static final String LOCK_NAME="SYNC_STAT_DATA_JOB"; //lock for sync statistics data scheduled job

    /** Number of last minutes whose statistics data is synchronized */
    private long syncStatisticsLastMinutes;

    //~ Instance initialization ----------------------------------------------------------------------------------------

    /**
     * Constructor
     * <br>
     * @param syncStatisticsLastMinutes set the time interval
     */
    public SyncStatisticsDataTask(long syncStatisticsLastMinutes) {
        this.syncStatisticsLastMinutes = syncStatisticsLastMinutes;
    }
    
    public void invoke() throws InterruptedException, TaskException {
        //  prepare static variables for Logging
        final String FUNCTION = "invoke()";
        TRACE.entering(FUNCTION);

        boolean lockAqcuired = false;
        
        // Without a lock manager the flag stays false and the run is skipped.
        LockManager lockManager = ProfileScheduler.getInstance().getLockManager();
        try {
            try {
                if(lockManager != null){
                    // Any failure to get the lock is only traced and skips this run; it does not
                    // fail the task.
                    lockAqcuired = lockManager.blockAndSetLock(LOCK_NAME, 1);
                }
            } catch (Exception e) {
                //get lock failed
                TRACE.errorT(FUNCTION, "Unable to get lock provider for synchronization of the Message Overview Data. Skipping synchronization");
            }

            // The work runs only under the lock.
            if(lockAqcuired) {
                // synchronize the statistics data
                long startTime = System.currentTimeMillis();
                
                ProfCacheEntry[] updatedMessages = null;
                ProfileRuntime profileRuntime = ProfileRuntime.getInstance();
                try {
                    // it loads and synchronise the message data for the last given minutes.
                    updatedMessages = profileRuntime.syncStatisticsData(syncStatisticsLastMinutes);
                } catch(ProfileException pe) {
                    // A sync failure is traced, and the run then reports 0 updated messages.
                    TRACE.errorT(FUNCTION, "Error while synchronizing statistics data.", pe);
                }
                
                int updatedMessageCount = (updatedMessages != null) ? updatedMessages.length : 0;
                long duration = System.currentTimeMillis() - startTime;
                
                TRACE.infoT(FUNCTION, updatedMessageCount + " messages updated in " + duration + " milliseconds!");
            }
        } finally {
            // The lock is released only if it was acquired, and a release failure is traced rather
            // than thrown so that the exit trace is still written.
            if(lockAqcuired) {
                try {
                    lockManager.releaseLock(LOCK_NAME); // release lock
                } catch (Exception e) {
                    TRACE.traceThrowable(500, "Can't release lock " + LOCK_NAME, e);
                }
            }
        }
        TRACE.exiting(FUNCTION);
    }

    public void onInterrupt() {

    }

    public void onTerminate() {

    }
        
    @Override
    public String toString() {
        return "SyncStatisticsDataTask";
    }
  
}
