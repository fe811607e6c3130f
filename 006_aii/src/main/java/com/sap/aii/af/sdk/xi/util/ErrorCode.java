/*
 * Defines a fixed set of five error codes, following the same pattern as ErrorCategory but without
 * tracing. Each shared instance wraps its string name, valueOf maps a name to its instance without
 * regard to case and throws on null or unknown input, and readResolve swaps deserialized objects
 * for the shared constants.
 */
package com.sap.aii.af.sdk.xi.util;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;

public class ErrorCode implements Serializable {

    private static final String _FPU = "FROM_PARTY_UNKNOWN";
    private static final String _DD = "DUPLICATE_DETECTED";
    private static final String _MI = "MESSAGEID_INVALID";
    private static final String _SSB = "SECURITY_SIGNATURE_BROKEN";
    private static final String _PTI = "PAYLOAD_TYPE_INVALID";

    public static final ErrorCode FROM_PARTY_UNKNOWN = new ErrorCode(_FPU);
    public static final ErrorCode DUPLICATE_DETECTED = new ErrorCode(_DD);
    public static final ErrorCode MESSAGEID_INVALID = new ErrorCode(_MI);
    public static final ErrorCode SECURITY_SIGNATURE_BROKEN = new ErrorCode(
        _SSB);
    public static final ErrorCode PAYLOAD_TYPE_INVALID = new ErrorCode(_PTI);

    private String value;

    protected ErrorCode(String value)  {
        final String SIGNATURE = "ErrorCode(String)";
        this.value = value;
    }

    /**
     * Returns the stored name, which valueOf maps back to the same constant.
     */
    public String toString() {
        final String SIGNATURE = "toString()";
        return value;
    }

    /**
     * The match ignores case, so "duplicate_detected" returns DUPLICATE_DETECTED; null raises
     * NullPointerException and any other text raises IllegalArgumentException, both with messages
     * that say "status".
     */
    public static ErrorCode valueOf(String s) {
        final String SIGNATURE = "valueOf(String)";
        if (s == null) {
            NullPointerException e = new NullPointerException(
                "Status is <null>.");
            throw e;
        }
        ErrorCode type;

        if (s.equalsIgnoreCase(_FPU)) {
            type = FROM_PARTY_UNKNOWN;
        } else if (s.equalsIgnoreCase(_DD)) {
            type = DUPLICATE_DETECTED;
        } else if (s.equalsIgnoreCase(_MI)) {
            type = MESSAGEID_INVALID;
        } else if (s.equalsIgnoreCase(_SSB)) {
            type = SECURITY_SIGNATURE_BROKEN;
        } else if (s.equalsIgnoreCase(_PTI)) {
            type = PAYLOAD_TYPE_INVALID;
        } else {
            IllegalArgumentException e = new IllegalArgumentException(
                "Unknown status: " + s);
            throw e;
        }
        return type;
    }

    /**
     * After deserialization the stored value is passed through valueOf, so == comparisons against
     * the constants still hold; any failure becomes InvalidObjectException.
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
