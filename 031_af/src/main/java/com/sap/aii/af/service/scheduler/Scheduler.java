package com.sap.aii.af.service.scheduler;

import com.sap.aii.af.lib.scheduler.JobPool;
import com.sap.aii.af.lib.trace.Trace;

/**
 * An abstract scheduler class
 * Provides access to the job pool to schedule jobs
 */
public abstract class Scheduler {
    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/scheduler/Scheduler.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);

	// Global scheduler instance
    // Must be instantiated in a concrete scheduler class
    protected static Scheduler scheduler;

    // Internal constructor!
    Scheduler() {
    }

    // Get scheduler instance
    public static Scheduler getInstance() {
        return scheduler;
    }

    // Get job pool
    public abstract JobPool getPool();
}
