package com.sap.engine.messaging.impl.util;

/**
 * Trace of the messaging system: the adapter framework's trace under the messaging system's
 * package, for the messaging system's classes and the callers that trace through it.
 */
public class Trace extends com.sap.aii.af.service.trace.Trace {

    public Trace(String versionString) {
        super(versionString);
    }
}
