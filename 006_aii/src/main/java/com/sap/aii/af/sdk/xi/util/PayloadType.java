package com.sap.aii.af.sdk.xi.util;

import com.sap.aii.af.lib.trace.Trace;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * This class provides abstraction for various payloads. A payload is defined by
 * a String value. Currently allowed values are 'Application',
 * 'ApplicationAttachment' and 'System'.
 */
public class PayloadType implements Serializable {
    /************************************************************************
     * Version Identifier
     ************************************************************************/
    public static final String VERSION_ID = "$Id: //tc/xpi.libs/" + "NW750EXT_16_REL/src/_xisdk_library_module/"
            + "libm/api/com/sap/aii/af/sdk/xi/util/PayloadType.java#1 $";
    /************************************************************************
     * Trace
     ************************************************************************/
    private static final Trace TRACE = new Trace(VERSION_ID);
    /**
     * Payload type represented through constant 'Application'.
     */
    private static final String _APP = "Application";
    /**
     * Payload type represented through constant 'ApplicationAttachment'.
     */
    private static final String _APP_ATT = "ApplicationAttachment";
    /**
     * Payload type represented through constant 'System'.
     */
    private static final String _SYS = "System";
    /**
     * Lists the allowed values.
     */
    private static final String ALLOWED = "Allowed values are '" + _APP + "','" + _APP_ATT + "' " + "and '" + _SYS
            + "'.";
    /**
     * Represents no payload.
     */
    private static final String _NULL = "";
    /**
     * Defines an application payload.
     */
    public static final PayloadType APPLICATION = new PayloadType(_APP);
    /**
     * Defines an application attachment.
     */
    public static final PayloadType APPLICATION_ATTACHMENT = new PayloadType(_APP_ATT);
    /**
     * Defines a system payload.
     */
    public static final PayloadType SYSTEM = new PayloadType(_SYS);
    /**
     * Defines no payload.
     */
    public static final PayloadType NULL = new PayloadType(_NULL);
    /**
     * The originally specified String payload type value.
     */
    private String value;

    /**
     * Creates a payload type with the given value.
     */
    protected PayloadType(final String value) {
        // Only the four public constants call this, so each distinct value has exactly one
        // instance.
        this.value = value;
    }

    /**
     * @return The payload type as String.
     */
    public String toString() {
        final String SIGNATURE = "toString()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, value);
        return value;
    }

    /**
     * A method for getting the PayloadType of a constant definiton in this
     * class.
     */
    public static PayloadType valueOf(final String pValue) {
        // Matching ignores case, so "system" or "SYSTEM" both give SYSTEM. The empty string gives
        // NULL. Any other string is rejected rather than turned into a new type.
        final String SIGNATURE = "valueOf(String)";
        TRACE.entering(SIGNATURE, new Object[] { pValue });
        // If the parameter is null throw a NPE
        if (pValue == null) {
            TRACE.errorT(SIGNATURE, "The payload type must not be <null>. " + ALLOWED);
            final NullPointerException e = new NullPointerException("Payload type is <null>.");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        // The type which will be returned.
        PayloadType type;
        // Check for known type.
        // Application type.
        if (pValue.equalsIgnoreCase(_APP)) {
            type = APPLICATION;
        }
        // Application attachment type.
        else if (pValue.equalsIgnoreCase(_APP_ATT)) {
            type = APPLICATION_ATTACHMENT;
        }
        // System type.
        else if (pValue.equalsIgnoreCase(_SYS)) {
            type = SYSTEM;
        }
        // No type.
        else if (pValue.equalsIgnoreCase(_NULL)) {
            type = NULL;
        }
        // The value which was specified is unknown, throw IAE.
        else {
            TRACE.errorT(SIGNATURE, "The specified payload type '" + pValue + "' is unknown. " + ALLOWED);
            final IllegalArgumentException e = new IllegalArgumentException("The payload type '" + pValue
                    + "' is unknown.");
            TRACE.throwing(SIGNATURE, e);
            throw e;
        }
        TRACE.exiting(SIGNATURE, type);
        return type;
    }

    /**
     * Handles the deserialization of this class.
     * 
     * @return An object to replace this object.
     * @throws java.io.ObjectStreamException
     *             if objects could not be restored from the stream.
     */
    protected Object readResolve() throws ObjectStreamException {
        // Replace the deserialized object with the canonical instance for its value
        final String SIGNATURE = "readResolve()";
        try {
            // Deserialization creates a fresh object. Swapping it for the shared constant keeps
            // identity (==) comparisons against APPLICATION, SYSTEM and the others correct.
            return valueOf(value);
        } catch (Exception e) {
            final ObjectStreamException ee = new InvalidObjectException("Invalid value " + value);
            throw ee;
        }
    }
}
