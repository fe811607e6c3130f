/*
 * Wraps the adapter framework's Trace so the resource adapter's classes log through one type. The
 * constructor builds one Trace for the given location string, and each method passes its arguments
 * unchanged to the Trace method of the same name.
 */
package com.sap.aii.adapter.as2.ra.jca;

import com.sap.aii.af.lib.trace.Trace;

/**
 * Trace of the AS2 resource adapter: hands every call on to the adapter framework's trace under
 * the given version string (location). Methods return nothing, so subclasses may also implement
 * the adapter's ITrace.
 */
public class XITrace {

    /**
     * This is the single framework trace that every method writes to; it is created once and never
     * replaced.
     */
    private final Trace trace;

    public XITrace(String versionString) {
        trace = new Trace(versionString);
    }

    public void entering(String signature) {
        trace.entering(signature);
    }

    public void entering(String signature, Object[] args) {
        // The argument array is handed on as it is, so entry tracing shows the call's parameters
        // in their order.
        trace.entering(signature, args);
    }

    public void exiting(String signature) {
        trace.exiting(signature);
    }

    public void exiting(String signature, Object result) {
        trace.exiting(signature, result);
    }

    public void catching(String signature, Throwable t) {
        // Used where an exception is handled and not rethrown, e.g. the AS2 channel lookup that
        // traces a CPAException and then returns an empty list.
        trace.catching(signature, t);
    }

    public void throwing(String signature, Throwable t) {
        trace.throwing(signature, t);
    }

    public void debugT(String signature, String msg) {
        trace.debugT(signature, msg);
    }

    public void debugT(String signature, String msg, Object[] args) {
        trace.debugT(signature, msg, args);
    }

    public void infoT(String signature, String msg) {
        trace.infoT(signature, msg);
    }

    public void warningT(String signature, String msg) {
        trace.warningT(signature, msg);
    }

    public void warningT(String signature, String msg, Object[] args) {
        trace.warningT(signature, msg, args);
    }

    public void infoT(String signature, String msg, Object[] args) {
        trace.infoT(signature, msg, args);
    }

    public void errorT(String signature, String msg) {
        trace.errorT(signature, msg);
    }

    public void fatalT(String signature, String msg) {
        trace.fatalT(signature, msg);
    }
}
