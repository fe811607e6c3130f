/*
 * Defines a fixed set of six error categories as shared instances, each wrapping its string name.
 * valueOf maps a name to the matching instance without regard to case, and it rejects null and
 * unknown names with trace output and an exception. readResolve sends deserialization through
 * valueOf, so an object read back from a stream is replaced by the shared instance and identity
 * comparison with the constants keeps working.
 */
package com.sap.aii.af.sdk.xi.util;

import com.sap.aii.af.lib.trace.Trace;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;

public class ErrorCategory implements Serializable {

    public static final String VERSION_ID = "$Id: //tc/xpi.libs/NW750EXT_16_REL/src/_xisdk_library_module/libm/api/com/sap/aii/af/sdk/xi/util/ErrorCategory.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);
    private static final String _XIP = "XIProtocol";
    private static final String _APP = "Application";
    private static final String _XIS = "XIServer";
    private static final String _XIA = "XIAdapter";
    private static final String _XIAF = "XIAdapterFramework";
    private static final String _XIPR = "XIProxy";
    /**
     * Used only in the trace messages of valueOf, not in the exception texts.
     */
    private static final String ALLOWED = "Allowed values are 'XIProtocol','Application','XIServer','XIAdapter','XIAdapterFramework' and 'XIProxy'.";

    public static final ErrorCategory XI_PROTOCOL = new ErrorCategory(_XIP);
    public static final ErrorCategory APPLICATION = new ErrorCategory(_APP);
    public static final ErrorCategory XI_SERVER = new ErrorCategory(_XIS);
    public static final ErrorCategory XI_ADAPTER = new ErrorCategory(_XIA);
    public static final ErrorCategory XI_ADAPTER_FRAMEWORK = new ErrorCategory(
        _XIAF);

    public static final ErrorCategory XI_PROXY = new ErrorCategory(_XIPR);

    private String value;

    /**
     * Being protected, the constructor can be called only from this package and from subclasses,
     * so outside code obtains instances through the constants or valueOf.
     */
    protected ErrorCategory(String value) {
        this.value = value;
    }

    /**
     * Returns the category name, which valueOf accepts back; the trace calls do not change the
     * result.
     */
    public String toString() {
        final String SIGNATURE = "toString()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, value);
        return value;
    }

    /**
     * Both "application" and "APPLICATION" return APPLICATION; the result is always one of the six
     * constants and never a new object.
     */
    public static ErrorCategory valueOf(String s) {
        final String SIGNATURE = "valueOf(String)";
        TRACE.entering(SIGNATURE, new Object[] { s });
        if (s == null) {
            TRACE.errorT(SIGNATURE, "The error category must not be <null>. "
                + ALLOWED);
            NullPointerException e = new NullPointerException(
                "The error category is <null>.");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }

        ErrorCategory type;

        if (s.equalsIgnoreCase(_XIP)) {
            type = XI_PROTOCOL;
        } else if (s.equalsIgnoreCase(_XIS)) {
            type = XI_SERVER;
        } else if (s.equalsIgnoreCase(_APP)) {
            type = APPLICATION;
        } else if (s.equalsIgnoreCase(_XIA)) {
            type = XI_ADAPTER;
        } else if (s.equalsIgnoreCase(_XIAF)) {
            type = XI_ADAPTER_FRAMEWORK;
        } else if (s.equalsIgnoreCase(_XIPR)) {
            type = XI_PROXY;
        } else {
            TRACE.errorT(SIGNATURE, "The specified error category '" + s + "'"
                + " is unknown. " + ALLOWED);
            IllegalArgumentException e = new IllegalArgumentException(
                "The error category '" + s + "' is unknown.");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        TRACE.exiting(SIGNATURE, type);
        return type;
    }

    /**
     * Any failure from valueOf, such as a null or unknown stored name, is rethrown as
     * InvalidObjectException, which is the ObjectStreamException the signature declares.
     */
    protected Object readResolve() throws ObjectStreamException {
        final String SIGNATURE = "readResolve()";
        try {
            return valueOf(value);
        } catch (Exception e) {
            ObjectStreamException ee = new InvalidObjectException(
                "Invalid value " + value);
            throw ee;
        }
    }

}
