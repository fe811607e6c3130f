/*
 * Models five fixed protocol error codes as shared singleton instances keyed by their string
 * names. valueOf maps a name to the matching constant regardless of case. It throws
 * NullPointerException for null and IllegalArgumentException for any other name, and readResolve
 * uses it so deserialization yields the same constants. Unlike ErrorCategory, nothing here is
 * traced.
 */
package com.sap.aii.messaging.util;

/**
 ** The <code>ErrorCode</code> class implements an unsolicited enum
 ** from a <tt>String</tt> representation.
 */
public class ErrorCode
    implements java.io.Serializable
{

    ////////////////////////////////////////////////////////////////////////////
    // VALUE STRINGS
    ////////////////////////////////////////////////////////////////////////////

    private static final String _FPU = "FROM_PARTY_UNKNOWN";
    private static final String _DD  = "DUPLICATE_DETECTED";
    private static final String _MI  = "MESSAGEID_INVALID";
    private static final String _SSB = "SECURITY_SIGNATURE_BROKEN";
    private static final String _PTI = "PAYLOAD_TYPE_INVALID";

    ////////////////////////////////////////////////////////////////////////////
    // LAYER INSTANCES
    ////////////////////////////////////////////////////////////////////////////

    public static final ErrorCode FROM_PARTY_UNKNOWN = new ErrorCode(_FPU);
    public static final ErrorCode DUPLICATE_DETECTED = new ErrorCode(_DD);
    public static final ErrorCode MESSAGEID_INVALID  = new ErrorCode(_MI);
    public static final ErrorCode SECURITY_SIGNATURE_BROKEN  = new ErrorCode(_SSB);
    public static final ErrorCode PAYLOAD_TYPE_INVALID  = new ErrorCode(_PTI);

    private String value;

    /**
     * The constructor is protected; instances made by a subclass are never returned by valueOf.
     */
    protected ErrorCode(String s) {
       final String SIGNATURE = "ErrorCode(String)";
       this.value = s;
    }

    /**
     * Returns the stored name, so each constant round-trips through valueOf.
     */
    public String toString() {
       final String SIGNATURE = "toString()";
       return this.value;
    }

    /**
     ** Factory method to get an instance representing the given <tt>String</tt>.
     **
     ** @param  s String representation of the enum.
     **
     ** @return   Existing instance representing the given String.
     **
     ** @throws java.lang.NullPointerException Forced by <tt>null</tt> <tt>String</tt>.
     ** @throws java.lang.IllegalArgumentException Forced by an unknown/unsupported status.
     **
     */
    public static ErrorCode valueOf(String s) {
        final String SIGNATURE = "valueOf(String)";
        if(null == s) {
            NullPointerException e = new NullPointerException("Status is <null>.");
            throw e;
        }

        ErrorCode type;

             // The comparison ignores case but needs the whole string: "duplicate_detected" gives
             // DUPLICATE_DETECTED, while "DUPLICATE" alone is rejected.
             if (s.equalsIgnoreCase(_FPU)) type = FROM_PARTY_UNKNOWN ;
        else if (s.equalsIgnoreCase(_DD))  type = DUPLICATE_DETECTED ;
        else if (s.equalsIgnoreCase(_MI))  type = MESSAGEID_INVALID ;
        else if (s.equalsIgnoreCase(_SSB))  type = SECURITY_SIGNATURE_BROKEN ;
        else if (s.equalsIgnoreCase(_PTI))  type = PAYLOAD_TYPE_INVALID ;
        else {
            // The message includes the rejected input so the caller can see which string failed.
            IllegalArgumentException e =
                new IllegalArgumentException("Unknown status: "+s);
            throw e;
        }

        return type;
    }

    protected Object readResolve() throws java.io.ObjectStreamException {

       final String SIGNATURE = "readResolve()";

        try {
	    // Replaces the freshly deserialized object with the shared constant of the same name,
	    // keeping identity comparisons valid.
	    return valueOf(this.value);
        }
        catch (Exception e) {
           // A null or unrecognised stored value fails deserialization with InvalidObjectException
           // instead of the runtime exception from valueOf.
           java.io.ObjectStreamException ee =
              new java.io.InvalidObjectException("Invalid value "+this.value);
           throw ee;
        }
    }
}
