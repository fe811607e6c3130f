/*
 * Models a processing mode as one of three shared constants, sync, async and unknown, each holding
 * a one-letter code string. valueOf maps text only to SYNC or ASYNC. readResolve uses valueOf,
 * plus a direct check for the unknown code, so that deserialized copies are replaced by the shared
 * constants. equals and hashCode compare only the code, so any separately built instance with the
 * same code counts as equal.
 */
package com.sap.aii.af.service.pmi;

import com.sap.aii.af.service.trace.Trace;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;

public class ProcessingMode implements Serializable {
    public static final String VERSION_ID = 
    "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/pmi/ProcessingMode.java#1 $";
    
    private static final Trace TRACE = new Trace(VERSION_ID);
    
    /**
     * These codes are what toString returns, and they are what valueOf matches after trimming and
     * ignoring case.
     */
    private static final String _SYNC = "S";
    private static final String _ASYNC = "A";
    private static final String _UNKNOWN = "U";
    
    public static final ProcessingMode SYNC = new ProcessingMode(_SYNC);
    public static final ProcessingMode ASYNC = new ProcessingMode(_ASYNC);
    public static final ProcessingMode UNKNOWN = new ProcessingMode(_UNKNOWN);
    
    /**
     * -1 means the hash has not been computed yet; a code whose own hash is -1 is simply
     * recomputed on each call.
     */
    private int hashCode = -1;
    private String value;
    
    protected ProcessingMode(String value) {
        final String SIGNATURE = "ProcessingMode(String)";
        TRACE.entering(SIGNATURE, new Object[] {value});
        
        this.value=value;
        
        TRACE.exiting(SIGNATURE);
    }
    
    public String toString() {
        return value;
    }
    
    /**
     * Converts a String representing a processing mode into a 
     * ProcessingMode instance.
     * 
     * @param   processingMode The string with the processing mode.
     * @return  An instance of <code>ProcessingMode</code>
     * @throws  IllegalArgumentException for an illegal processing mode value.
     */
    public static ProcessingMode valueOf(String processingMode) {
        
        final String SIGNATURE = "valueOf(String)";
        TRACE.entering(SIGNATURE, new Object[] { processingMode });
        
        if (processingMode == null) {
            NullPointerException e = new NullPointerException("ProcessingMode is <null>.");
            
            TRACE.throwing(SIGNATURE, e);
            
            throw e;           
        }
        
        ProcessingMode currentMode;
        // Trimming and ignoring case lets " a " resolve to ASYNC, while "U" falls through to the
        // exception, so valueOf never returns UNKNOWN.
        if (processingMode.trim().equalsIgnoreCase(_SYNC)) {
            currentMode = SYNC;            
        }
        else if (processingMode.trim().equalsIgnoreCase(_ASYNC)) {
            currentMode = ASYNC;            
        }
        else {
            IllegalArgumentException e = new IllegalArgumentException("Unknown ProcessingMode: " + processingMode);
            
            TRACE.throwing(SIGNATURE, e);
            
            throw e;  
        }
        
        TRACE.exiting(SIGNATURE, currentMode);
        
        return currentMode;
    }
    
    /**
     * Enables singleton serialization.
     */
    protected Object readResolve() throws ObjectStreamException {
        
        final String SIGNATURE = "readResolve()";
        TRACE.entering(SIGNATURE);
        
        try {
            // UNKNOWN is checked first because valueOf rejects its code. Any other failure,
            // including a null value that makes valueOf throw, is reported as
            // InvalidObjectException.
            Object o = _UNKNOWN.equals(value) ? UNKNOWN : valueOf(value);
            TRACE.exiting(SIGNATURE, o);
            
            return o;
        }
        catch (Exception e) {
            ObjectStreamException ee = new InvalidObjectException("Invalid value " + value);
            
            TRACE.throwing(SIGNATURE, ee);
            
            throw ee;
        }
    }
    
    public int hashCode() {
        if (hashCode == -1) {
            hashCode = value.hashCode();
        }
        return hashCode;
    }
    
    public boolean equals(Object o) {
        // Null or a non-ProcessingMode gives false; otherwise the codes are compared exactly and
        // case-sensitively.
        if (o==null || o != null && !(o instanceof ProcessingMode))
            return false;
        return value.equals(((ProcessingMode)o).value);
    }
}
