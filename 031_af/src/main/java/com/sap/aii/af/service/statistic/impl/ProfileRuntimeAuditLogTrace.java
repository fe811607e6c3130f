package com.sap.aii.af.service.statistic.impl;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.auditlog.Audit;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.auditlog.AuditLogStatus;

/**
 * Utility class to hold all entries put into audit log by profile runtime.
 */
public class ProfileRuntimeAuditLogTrace {
    /**
     * Unlike ProfilePerformanceRuntimeAuditLogTrace, this class passes the params to the audit log
     * apart from the text.
     */
    static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/statistic/impl/ProfileRuntimeAuditLogTrace.java#1 $";
    /**
     * Logging/Tracing: Class specific Trace instance
     */
    private final static Trace TRACE = new Trace(VERSION_ID);

    /**
     * Check whether flag demanding trace profile runtime audit log entries is
     * set.
     * 
     * @return true if at least the Trace flag is set, otherwise false
     */
    public static boolean isTraceEnabled() {
        return TRACE
                .beLogged(Trace.SEVERITY_DEBUG);
    }

    /**
     * Traces to audit log - adds a new AuditLogEntry to the audit log of this
     * message if the trace flag is set.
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
     *            to pass to the audit log entry.
     * 
     * @return true if at least the Trace flag is set, otherwise false
     */
    public static boolean traceToAuditLog(MessageKey msgKey,
            AuditLogStatus status, String text, Object[] params) {

        final boolean isTraceEnabled = isTraceEnabled();

        if (isTraceEnabled) {
            Audit.addAuditLogEntry(msgKey, status, text,
                    params != null ? params : new Object[0]);
        }

        return isTraceEnabled;
    }
}
