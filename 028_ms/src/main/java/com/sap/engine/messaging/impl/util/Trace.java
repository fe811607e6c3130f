package com.sap.engine.messaging.impl.util;

/**
 * Trace of the messaging system: the adapter framework's trace under the messaging system's
 * package, for the messaging system's classes and the callers that trace through it.
 */
public class Trace extends com.sap.aii.af.service.trace.Trace {

    public Trace(String versionString) {
        super(versionString);
    }

    /** Traces the throwable with a message of the method (signature) that has arguments. */
    public void traceThrowable(int severity, String signature, String msg, Object[] args, Throwable t) {
        // Without a location nothing is traced, and no exception is raised.
        if (getLocation() != null) {
            getLocation().traceThrowableT(severity, signature, msg, args, t);
        }
    }
}
