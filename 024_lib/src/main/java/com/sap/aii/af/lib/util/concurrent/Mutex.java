package com.sap.aii.af.lib.util.concurrent;

import com.sap.aii.af.lib.trace.Trace;

/**
 * Mutex is only different from Semaphore in that it does not allow exceeding
 * the value above the initial value
 */
public class Mutex extends SemaphoreWithMax {
    public static final String VERSION_ID =
        "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_af_library_module/libm/api/com/sap/aii/af/lib/util/concurrent/Mutex.java#1 $";

    /**
     * Trace facility to dump messages used solely in this class.
     */
    private static final Trace TRACE =
        new Trace(VERSION_ID);

    public Mutex() {
        // A single permit makes this a binary semaphore. By its class comment, releases cannot
        // raise it above 1.
        super(1);

        final String SIGNATURE = "Mutex()";
        TRACE.entering(SIGNATURE);

        TRACE.exiting(SIGNATURE);
    }
}
