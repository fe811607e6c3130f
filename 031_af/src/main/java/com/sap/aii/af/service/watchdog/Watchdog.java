package com.sap.aii.af.service.watchdog;

import com.sap.aii.af.lib.trace.Category;
import com.sap.aii.af.lib.trace.PublicCategories;
import com.sap.aii.af.lib.trace.Trace;

/**
 * Watchdog class that checks the responsiveness of observables, and may interrupt
 * them if they time out. <br/><br/>
 * 
 * Observables set an interval and a timeout. Each call of {@link Observable#alive} resets the alive timestamp.
 * The watchdog's interrupt then uses this timestamp expires the observable if the timestamp
 * exceeds its timeout and calls the {@link Observable#interrupt}
 * method in case of such an expiry.
 * 
 * <br/><br/>
 * Observables can be registered when the service was not started via {@link WatchdogImpl#startService(com.sap.engine.frame.ApplicationServiceContext)}<br/>
 */
public abstract class Watchdog {

    private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/watchdog/Watchdog.java#1 $";
    private final static Trace TRACE = new Trace(VERSION_ID);
    private static final String VERSION = "1719";
    private static final Category CATEGORY = PublicCategories.SERVICE_UTIL;

    // / default watchdog times

    /** default interval */
    public static final long DEFAULT_INTERVAL = 30000;
    /** default timeout */
    public static final long DEFAULT_TIMEOUT = 60000;

    /**
     * Single instance of watchdog
     */
    protected static Watchdog INSTANCE = null;

    // instance is created by the static method

    protected Watchdog() {
        
    }

    /**
     * Registers an observable with the Watchdog. After registration,
     * the watchdog will start checking this observable's alive status.
     * @param observable the observable to be registered
     */
    public abstract void registerObservable(Observable observable);

    /**
     * Unregisters an observable from the Watchdog. After unregistration,
     * the watchdog will stop checking this observable's alive status.
     * @param observable the observable to be unregistered
     */
    public abstract void unregisterObservable(Observable observable);

    /**
     * Returns the single instance.
     *
     * @return the single instance.
     */
    public static synchronized Watchdog getInstance() {
        
        String SIGNATURE = "getInstance()";
        TRACE.entering(SIGNATURE);

        // created when needed
        if (INSTANCE == null) {
            INSTANCE = new WatchdogImpl(DEFAULT_INTERVAL, DEFAULT_TIMEOUT);
        }

        TRACE.exiting(SIGNATURE, INSTANCE);
        return INSTANCE;
    }
}
