package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.aii.utilxi.log.api.LogUtil;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;

import java.util.Arrays;

/**
 * Utility class to hold all entries put into audit log by profile performance
 * collection runtime.
 */
public class ProfilePerformanceRuntimeAuditLogTrace {

    static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/ProfilePerformanceRuntimeAuditLogTrace.java#1 $";

    private static final Trace TRACE = new Trace(
            "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/ProfilePerformanceRuntimeAuditLogTrace.java#1 $");

    /**
     * Check whether flag demanding trace performance runtime collection audit
     * log entries is set.
     * 
     * @return true if flag is set, otherwise false
     */
    public static boolean isTraceEnabled() {
        // This uses level 300, which is a different threshold from the level-100 check in
        // ProfileRuntimeAuditLogTrace.isTraceEnabled.
        return TRACE.beLogged(Trace.SEVERITY_INFO);
    }

    /**
     * Traces to audit log - adds a new AuditLogEntry to the audit log of this
     * message.
     * 
     * 
     * @see AuditLogStatus
     * 
     * @see Audit
     * 
     * @param msgKey
     *            of the message which is currently processed.
     * @param status
     *            of the log entry.
     * @param text
     *            Log entry text
     * 
     * @param params
     *            appended to the audit log entry text.
     * 
     * @return true if at least the Trace flag is set, otherwise false
     */
    public static boolean traceToAuditLog(MessageKey msgKey,
            AuditLogStatus status, String text, Object[] params) {

        final boolean isTraceEnabled = TRACE.beLogged(Trace.SEVERITY_INFO);
        // Stack traces are added only when level 100 is also logged, and only on top of an entry
        // already enabled by level 300.
        final boolean traceStackTrace = TRACE.beLogged(Trace.SEVERITY_DEBUG);

        if (isTraceEnabled) {

            // add params to log text
            if (params != null) {
                // The params are folded into the text here, so null is passed as the entry params
                // below.
                text += " Params: " + Arrays.toString(params);
            }

            // add stack trace if requested
            if (traceStackTrace) {
                // The time in milliseconds and the stack trace of the calling thread are appended
                // so that the entries can be ordered and their source located.
                text += " --- Time: " + System.currentTimeMillis() + " Stack Trace: "
                        + LogUtil.getStackTraceString();
            }

            Audit.addAuditLogEntry(msgKey, status, text, null);
        }

        return isTraceEnabled;
    }
}
