/*
 * Reports the messaging system's version as three fixed string parts and forwards the
 * supported-protocol query to MessagingSystem, wrapping each call in entry and exit tracing.
 */
package com.sap.engine.messaging.impl;

import com.sap.engine.interfaces.messaging.api.SystemMetaData;
import com.sap.engine.messaging.runtime.MessagingSystem;
import com.sap.engine.messaging.impl.util.Trace;

public class SystemMetaDataImpl implements SystemMetaData  {
    public static final String VERSION_ID =
        "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/SystemMetaDataImpl.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * The version parts are constant strings, so callers always read "3", "0" and "0" as major,
     * minor and micro, whatever the runtime state.
     */
    private final String majorVersion = "3";
    private final String minorVersion = "0";
    private final String microVersion = "0";
    
    private ConnectionFactoryImpl factory;
    
    /**
     * The factory reference is kept on the instance and the constructor does no other work beyond
     * tracing.
     */
    public SystemMetaDataImpl(ConnectionFactoryImpl factory) {
        final String SIGNATURE = "SystemMetaDataImpl(ConnectionFactoryImpl)";
        TRACE.entering(SIGNATURE, new Object[] { factory });

        this.factory = factory;
        
        TRACE.exiting(SIGNATURE);
    }

    /**
     * @see SystemMetaData#getMajorVersion()
     */
    public String getMajorVersion() {
        final String SIGNATURE = "getMajorVersion()";
        TRACE.entering(SIGNATURE);
        
        TRACE.exiting(SIGNATURE);
        return majorVersion;
    }

    /**
     * @see SystemMetaData#getMinorVersion()
     */
    public String getMinorVersion() {
        final String SIGNATURE = "getMinorVersion()";
        TRACE.entering(SIGNATURE);
        
        TRACE.exiting(SIGNATURE);
        return minorVersion;
    }

    /**
     * @see SystemMetaData#getMicroVersion()
     */
    public String getMicroVersion() {
        final String SIGNATURE = "getMicroVersion()";
        TRACE.entering(SIGNATURE);
        
        TRACE.exiting(SIGNATURE);
        return microVersion;
    }

    /**
     * @see SystemMetaData#getSupportedProtocols()
     */
    public String[] getSupportedProtocols() {
        final String SIGNATURE = "getSupportedProtocols()";
        TRACE.entering(SIGNATURE);
        
        // The array is fetched from MessagingSystem on every call, so it reflects that class's
        // current answer; APIAccessImpl.getSupportedProtocols performs the same lookup.
        String[] supportedProtocols = MessagingSystem.getSupportedProtocols();
        
        TRACE.exiting(SIGNATURE, supportedProtocols);
        return supportedProtocols;
    }
}
