package com.sap.aii.af.service.scheduler;

import com.sap.aii.af.lib.scheduler.JobPool;
import com.sap.aii.af.lib.trace.Trace;

/**
 * Parent abstract Scheduler factory class.
 */
public abstract class Scheduler {
    /**
     * Passed to the Trace constructor as its identifier.
     */
    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_14_REL/src/_af_service/psrv/api/com/sap/aii/af/service/scheduler/Scheduler.java#1 $";
    /**
     * Trace.
     */
    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * Shared by all callers and set by subclasses; it stays null until a concrete scheduler
     * assigns itself, so callers must handle a null instance.
     */
    protected static Scheduler scheduler = null;

    /**
     * Constructor is package-private. Only this package can use it.
     */
    Scheduler() {
    }

    /**
     * Get the scheduler instance.
     * @return
     *          the scheduler instance, or null if none has been set.
     */
    public static Scheduler getInstance() {
        return scheduler;
    }

    /**
     * Get the scheduler job pool.
     * @return
     *          the scheduler job pool.
     */
    abstract public JobPool getPool();
}
