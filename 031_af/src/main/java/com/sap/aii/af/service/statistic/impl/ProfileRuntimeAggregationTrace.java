package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;

/**
 * Exposes a single level-100 check so callers can skip building costly aggregation trace text.
 */
public class ProfileRuntimeAggregationTrace {
    static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/ProfileRuntimeAggregationTrace.java#1 $";
    /**
     * Logging/Tracing: Class specific Trace instance
     */
    private final static Trace TRACE = new Trace(VERSION_ID);

    /**
     * Utility method to check whether one demands trace entries from the
     * profile runtime aggregation.
     * 
     * @return true if trace level 100 is logged, false otherwise.
     */
    public static boolean isDebugTraceEnabled() {
        return TRACE.beLogged(Trace.SEVERITY_DEBUG);
    }
}
