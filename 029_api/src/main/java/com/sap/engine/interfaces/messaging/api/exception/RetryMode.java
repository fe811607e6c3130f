package com.sap.engine.interfaces.messaging.api.exception;

import com.sap.engine.interfaces.messaging.api.*;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * The allowed Modes for retry control. <BR>
 *
 */
public class RetryMode implements Serializable {

    
    private static final long serialVersionUID = 42L;

    
    private String value;
    
    /**
     * This raw string is what valueOf matches and readResolve relies on.
     */
    private static final String _STOP_RETRIES = "STOP_RETRIES";
    /**
     * Tells that the retry attempts should be stopped.
     */
    public static final RetryMode STOP_RETRIES = new RetryMode(_STOP_RETRIES);

    /**
     * Tells that the retry attempts should be stopped and the message set to error at once.
     */
    public static final RetryMode ABORT_RETRIES = new RetryMode("ABORT_RETRIES");

    
    /**
     * All permitted values.
     */
    private static final RetryMode[] retryModes
        = new RetryMode[]{STOP_RETRIES, ABORT_RETRIES};
        
    
    /**
     * Private Constructor, to be called only 
     * once for each one of the values.
     *
     * @param value e. g. _STOP_RETRIES.
     */
    private RetryMode(String value) {
        // Only the static constants call this, so each mode has a single instance and ==
        // comparison works.
        this.value = value;
    } // End RetryMode().
    
    
    
    
    /**
     * To method from java.lang.Object
     *
     * @return Something like "STOP_RETRIES".
     */
    public String toString() {
        return value;
    }
    
    
    /**
     * Recovers the constant.
     *
     * @param fsValue The value, must not be <null>,
     *   must be _STOP_RETRIES or ABORT_RETRIES (case ignored).
     * @return STOP_RETRIES or ABORT_RETRIES.
     */
    public static RetryMode valueOf(String fsValue) {
        // Null is rejected with NullPointerException rather than IllegalArgumentException.
        if (fsValue == null) {
            throw new NullPointerException("RetryMode is <null>.");
        } else if (fsValue.equalsIgnoreCase(_STOP_RETRIES)) {
            return STOP_RETRIES;
        } else if (fsValue.equalsIgnoreCase(ABORT_RETRIES.value)) {
            return ABORT_RETRIES;
        } else {
            throw new IllegalArgumentException("Unknown RetryMode: "
                                               + fsValue);
        }
    } // End valueOf().
    
    
    
    /**
     * Makes sure that deserialization yields the existing constant
     * instead of creating a new instance.
     */
    protected Object readResolve() throws ObjectStreamException {
        
        try {
            // Deserialization maps back to the shared constant, so identity checks still hold; a
            // value that valueOf rejects becomes InvalidObjectException.
            return valueOf(value);
        } catch (Exception e) {
            throw new InvalidObjectException("Invalid value " + value);
        }
    } // End readResolve().
    
    
    
    /**
     * Gives access to the private array of all retry modes.
     *
     * @return The static array with all retry modes.
     */
    public static RetryMode[] getRetryModes() {
        // The shared array is returned as is, so a caller that writes to it changes the result for
        // everyone.
        return retryModes;
    }
    
    
} // End RetryMode.
