/*
 * Type-safe set of two processing modes, synchronous and asynchronous, used as a filter when
 * asking for error messages. The valueOf method maps a case-insensitive string to one of the two
 * shared constants. The readResolve method sends deserialization through valueOf, so == comparison
 * against the constants stays valid.
 */
package com.sap.engine.interfaces.messaging.api.systemstatus;

import com.sap.engine.interfaces.messaging.api.exception.*;

import com.sap.aii.af.service.trace.Trace;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * This class defines allowed processing modes. They may be used as parameter
 * to get only synchronous or asynchronous error messages.
 *
 */

public class ProcessingMode implements Serializable {
    public static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/api/systemstatus/ProcessingMode.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * Canonical text of each mode; toString returns it, and valueOf matches against it ignoring
     * case.
     */
    private static final String _SYNC = "synchronous";
    private static final String _ASYNC = "asynchronous";

    /**
    * Represents type synchronous.
    */
    public static final ProcessingMode SYNCHRONOUS = new ProcessingMode(_SYNC);

    /**
    * Represents type asynchronous.
    */
    public static final ProcessingMode ASYNCHRONOUS = new ProcessingMode(_ASYNC);

    /**
     * The mode's text; it is the serialized state that readResolve maps back to a constant.
     */
    private String value;

    protected ProcessingMode(String value) {
        final String SIGNATURE = "ProcessingMode(String)";
        this.value = value;
    }

    public String toString() {
        final String SIGNATURE = "toString()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, value);
        return value;
    }
    /**
    * Gives back the object for the specified string value either 
    * <code>synchronous</code> or <code>asynchronous</code>.
    * Ignoring cases
    */
    public static ProcessingMode valueOf(String s) {
        final String SIGNATURE = "valueOf(String)";
        TRACE.entering(SIGNATURE, new Object[] { s });

        ProcessingMode type;

        // Is there a parameter ?
        if ( s == null ) {
				// A null mode is traced as an error and rejected with a NullPointerException.
				TRACE.errorT(SIGNATURE, "The processing mode must not be <null>.");
                NullPointerException e = new NullPointerException("Processing mode is <null>.");
                TRACE.throwing(SIGNATURE, e);
                throw e;
        }
        
        // Determine the processing mode
        if ( s.equalsIgnoreCase(_SYNC) ) {
            // Example: "SYNCHRONOUS" and "Synchronous" both resolve here to the shared SYNCHRONOUS
            // instance.
            type = SYNCHRONOUS;
        }
        else if ( s.equalsIgnoreCase(_ASYNC) ) {
            type = ASYNCHRONOUS;
        }
        else {
				// Any other text, e.g. "sync", is rejected with an IllegalArgumentException rather
				// than mapped to a default.
				TRACE.errorT(SIGNATURE, "The specified processing mode '" + s + "' is unknown.");
                IllegalArgumentException e = new IllegalArgumentException("Unknown ProcessingMode '" + s + "'." );
                TRACE.throwing(SIGNATURE, e);
                throw e;
        }

        TRACE.exiting(SIGNATURE, type);
        return type;
    }

    /**
     * Replaces each deserialized instance with the shared constant for its value. Any value that
     * valueOf rejects, including null, surfaces as an InvalidObjectException.
     */
    protected Object readResolve() throws ObjectStreamException {
        final String SIGNATURE = "readResolve()";
        try {
            return valueOf(value);
        } catch (Exception e) {
            ObjectStreamException ee = new InvalidObjectException("Invalid value "+value);
            throw ee;
        }
    }
}
