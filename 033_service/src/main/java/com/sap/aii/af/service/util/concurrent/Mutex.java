package com.sap.aii.af.service.util.concurrent;

import com.sap.aii.af.service.trace.Trace;

public class Mutex extends SemaphoreWithMax
{
    /** Last different revision away from head of this file*/
    public static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_util/java/com/sap/aii/af/service/util/concurrent/Mutex.java#1 $";

    /** tracing */
    private static final Trace TRACE = new Trace(VERSION_ID);// $JL-LOGGING$

    /** Constructor
    */
    public Mutex()
    {
        // super must come first, so the parent is built before the constructor trace runs.
        super(1);
        final String SIGNATURE = "Mutex()";
        TRACE.entering(SIGNATURE);

        TRACE.exiting(SIGNATURE);
    }
}
