/*
 * A closed set of three audit-log statuses, each holding a one-letter text. valueOf maps that text
 * back to a status, and deserialization goes through valueOf, so each status stays a single shared
 * instance.
 */
package com.sap.engine.interfaces.messaging.api.auditlog;

import java.io.Serializable;

/**
 * Status of an audit-log entry.
 */
public final class AuditLogStatus implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final AuditLogStatus SUCCESS = new AuditLogStatus("S");
    public static final AuditLogStatus WARNING = new AuditLogStatus("W");
    public static final AuditLogStatus ERROR = new AuditLogStatus("E");

    private final String value;

    private AuditLogStatus(String value) {
        this.value = value;
    }

    /** the status of its one-letter text (S, W, E) */
    public static AuditLogStatus valueOf(String s) {
        // The match ignores case, so "w" gives WARNING. Null or any other text matches none of the
        // three and reaches the exception below.
        for (AuditLogStatus st : new AuditLogStatus[] {SUCCESS, WARNING, ERROR}) {
            if (st.value.equalsIgnoreCase(s)) {
                return st;
            }
        }
        throw new IllegalArgumentException("Unknown audit log status: " + s);
    }

    /**
     * Swaps each deserialized copy for the matching constant, so == comparisons against SUCCESS,
     * WARNING and ERROR still hold after a round trip.
     */
    private Object readResolve() {
        return valueOf(value);
    }

    public String toString() {
        return value;
    }
}
