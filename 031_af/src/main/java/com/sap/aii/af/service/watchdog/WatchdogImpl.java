package com.sap.aii.af.service.watchdog;

import com.sap.aii.af.lib.scheduler.Job;
import com.sap.aii.af.lib.scheduler.JobPool;
import com.sap.aii.af.lib.scheduler.SimpleSchedule;
import com.sap.aii.af.lib.scheduler.Task;
import com.sap.aii.af.lib.scheduler.TaskException;
import com.sap.aii.af.lib.trace.Category;
import com.sap.aii.af.lib.trace.PublicCategories;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.impl.AdapterFrameworkService;
import com.sap.aii.af.service.scheduler.Scheduler;
import com.sap.engine.frame.ApplicationServiceContext;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Singleton, see {@link com.sap.aii.af.service.watchdog.Watchdog}.
 */
public class WatchdogImpl extends Watchdog implements Task, AdapterFrameworkService {
    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/watchdog/WatchdogImpl.java#1 $";
    private final static Trace TRACE = new Trace(VERSION_ID);

    private static final String VERSION = "3030";
    private static final Category CATEGORY = PublicCategories.SERVICE_UTIL;

    private List observables_;
    private long interval_;
    private long timeout_;
    private JobPool jobPool_;
    private Job myJob_;

    /**
     * Creates a watchdog with the default interval and timeout. 
     * @see To be called directly by the framework only. Use {@link #getInstance} to retrieve the 
     * Watchdog instance
     */
    public WatchdogImpl() {
        this(DEFAULT_INTERVAL, DEFAULT_TIMEOUT);
    }

    /**
     * Creates a watchdog with the given interval and timeout.
     * @param interval the scheduling interval
     * @param timeout the timeout
     * @see To be called directly by the framework only. Use {@link #getInstance} to retrieve the 
     * Watchdog instance
     */
     WatchdogImpl(long interval, long timeout) {

        String SIGNATURE = "Watchdog(long, long)";
        TRACE.entering(SIGNATURE, new Object[] { new Long(interval), new Long(timeout) });

        // Synchronized list so that registration from other threads does not corrupt the list
        // while the watchdog job reads it.
        observables_ = Collections.synchronizedList(new LinkedList());

        interval_ = interval;
        timeout_ = timeout;
        TRACE.exiting(SIGNATURE);
    }

    // implement abstract methods
    public void registerObservable(Observable observable) {
        String SIGNATURE = "registerObservable(Observable)";
        TRACE.entering(SIGNATURE, new Object[] { observable });
        
        observables_.add(observable);
        
        TRACE.exiting(SIGNATURE);
    }

    public void unregisterObservable(Observable observable) {

        String SIGNATURE = "unregisterObservable(Observable)";
        TRACE.entering(SIGNATURE, new Object[] { observable });
        observables_.remove(observable);
        TRACE.exiting(SIGNATURE);

    }
    
    /**
     * Starts the Watchdog.
     * Submits the watchdog job to the job pool.
     * Only to be be called once!
     */
    public void startService(ApplicationServiceContext serviceContext) {
        String SIGNATURE = "startService(ApplicationServiceContext)";
        TRACE.entering(SIGNATURE, new Object[] { serviceContext });
        // The job is submitted before the INSTANCE check, so on a second start the job is already
        // in the pool when the exception is thrown.
        synchronized (getClass()) {
            jobPool_ = Scheduler.getInstance().getPool();
            TRACE.infoT(SIGNATURE, CATEGORY, "Submitting XI AF Watchdog (v" + VERSION + ") job to job pool");
            // -1 is passed as the schedule's first argument; interval_ and timeout_ come from the
            // constructor.
            myJob_ = new Job(this, new SimpleSchedule(-1, interval_, timeout_));
            jobPool_.submit(myJob_);

            // The nested lock on the same class is reentrant and adds no extra protection.
            synchronized (getClass()) {
                if (INSTANCE != null) {
                    // Also thrown when getInstance has already created a lazy instance before this
                    // start.
                    throw new IllegalStateException("WatchdogImpl already started");
                } else {
                    INSTANCE = this;
                }
            }
        }
        TRACE.exiting(SIGNATURE);
    }
    
    /**
     * Stops the Watchdog.
     * Terminates the watchdog job; observables are not removed.
     */
    public void stopService() {
        String SIGNATURE = "stopService()";
        TRACE.entering(SIGNATURE);
        synchronized (getClass()) {
            // Stopping twice, or without a started instance, throws instead of silently passing.
            if (INSTANCE == null) {
                throw new IllegalStateException("No WatchdogImpl instance running");
            } else {
                INSTANCE = null;
                TRACE.infoT(SIGNATURE, CATEGORY, "Removing XI AF Watchdog job from job pool");
                // The job is only marked terminated; registered observables stay in the list.
                myJob_.setTerminated(true);
                jobPool_ = null;
            }
        }
        TRACE.exiting(SIGNATURE);
    }

    public String getServiceName() {
        return "Watchdog";
    }

    public void start() {
        String SIGNATURE = "start()";
        TRACE.entering(SIGNATURE);
        // Passes null because startService does not use the service context.
        startService(null);
        TRACE.exiting(SIGNATURE);
       
    }

    public void stop() {
        String SIGNATURE = "stop()";
        TRACE.entering(SIGNATURE);
        stopService();
        TRACE.exiting(SIGNATURE);        
    }

    /**
     * Task invocation code.
     * Iterates through the observables and checks their alive status.
     * If not alive, they are interrupted().
     */
    public void invoke() throws InterruptedException, TaskException {
        String METHOD = "invoke()";
        TRACE.entering(METHOD);
        // Iterates over a copy taken under the list lock, so observables may register or
        // unregister during the pass.
        for (Iterator observables = new LinkedList(observables_).iterator(); observables.hasNext(); ) {
            final Observable observable = (Observable) observables.next();
            TRACE.infoT(METHOD, CATEGORY, "Checking if " + observable.toString() + " is still alive.");
            // An observable counts as timed out only by its own isAlive answer; the watchdog's
            // timeout_ is used only for the job schedule.
            if (!observable.isAlive()) {
                TRACE.errorT(METHOD, CATEGORY, observable.toString() + " has timed out. Interrupting...");
                observable.interrupt();
            }
        }
        TRACE.exiting(METHOD);

    }

    public void onTerminate() {
        String SIGNATURE = "onTerminate()";
        TRACE.entering(SIGNATURE);
        // we do nothing
        TRACE.exiting(SIGNATURE);

    }

    public void onInterrupt() {
 
        String SIGNATURE = "onInterrupt()";
        TRACE.entering(SIGNATURE);
        // we do nothing
        TRACE.exiting(SIGNATURE);
    }

    public String toString() {
        return "WatchdogImplTask";
    }
}
