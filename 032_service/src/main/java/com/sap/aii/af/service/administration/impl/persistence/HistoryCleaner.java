/*
 * Scheduled task that asks the persistence layer to expire channel activation status history
 * entries older than the configured number of days. Persistence errors are traced and swallowed,
 * so the task always returns normally to the scheduler on such failures.
 */
package com.sap.aii.af.service.administration.impl.persistence;

import com.sap.aii.af.lib.scheduler.Task;
import com.sap.aii.af.lib.scheduler.TaskException;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.administration.impl.AdminPersistenceException;

/**
 * This class has one single purpose: expiring channel status history entries with timestamps older than a certain date.
 *  
 */
public class HistoryCleaner implements Task {

    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/administration/impl/persistence/HistoryCleaner.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);
    private PersistenceLayer persistence_;
    /**
     * Age limit in days, passed unchanged to the persistence layer.
     */
    private int holdTime_;

    public HistoryCleaner(PersistenceLayer persistence, int holdTime) {
        persistence_ = persistence;
        holdTime_ = holdTime;
    }

    /**
     * This method is triggered by the scheduler.
     *  
     */
    public void invoke() throws InterruptedException, TaskException {

        final String SIGNATURE = "invoke()";
        TRACE.entering(SIGNATURE);

        TRACE.infoT(SIGNATURE, "Expiring channel activation status history items older than {0} days", new Object[] { new Integer(holdTime_) });
        try {
            // Only AdminPersistenceException is caught here; any runtime exception still
            // propagates to the scheduler.
            persistence_.expireChannelActivationStatusHistory(holdTime_);
            TRACE.infoT(SIGNATURE, "Finished expiring channel activation status history items older than {0} days", new Object[] { new Integer(holdTime_) });
        } catch (AdminPersistenceException e) {
            TRACE.errorT(SIGNATURE, "An error occurred while expiring channel activation status history items. " + e.getMessage(), e);
        }

        TRACE.exiting(SIGNATURE);
    }

    /**
     * Termination and interruption need no cleanup, since the task holds no resources between
     * runs.
     */
    public void onTerminate() {

    }

    public void onInterrupt() {

    }

    public String toString() {
        return "HistoryCleanerTask";
    }
}
