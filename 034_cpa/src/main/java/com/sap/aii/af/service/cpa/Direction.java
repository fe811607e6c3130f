package com.sap.aii.af.service.cpa;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Direction is a typesafe enum representing the direction
 * of a Binding within a Channel.<br>A Binding can be inbound
 * or outbound. <br>INBOUND:  a method is received by the binding.
 * <br>Outbound: a method is sent by the binding.
 *
 * 
 */
public class Direction implements Serializable {

    /**
     * Kept fixed so serialized directions can still be read and resolved by readResolve.
     */
    private static final long serialVersionUID = 42L;

    /**
     * These names are what toString returns and what valueOf accepts, ignoring case and
     * surrounding spaces.
     */
    private static final String _INBOUND = "INBOUND";
    private static final String _OUTBOUND = "OUTBOUND";

    /**
     * INBOUND means that this binding accepts messages for this interface.
     */
    public static final Direction INBOUND = new Direction(_INBOUND);
    /**
     * OUTBOUND means that this binding sends messages to this interface.
     */
    public static final Direction OUTBOUND = new Direction(_OUTBOUND);

    /**
     * -1 marks "not computed yet"; the cached value only spares recomputing the String hash.
     */
    private int hashCode = -1;

    private String value;

    /**
     * Private, so INBOUND and OUTBOUND are the only instances created in code; deserialization is
     * mapped back to them by readResolve.
     */
    private Direction(String value) {
        this.value = value;
    }

    /**
     * Convert to a String representation
     *
     * @return the String representation
     */
    public String toString() {
        return value;
    }

    /**
     * Convert the Direction to its database flag.
     *
     * @return flag as single letter Dir. "I" or "O", null otherwise
     */
    public String getDBFlag() {
        // Only INBOUND and OUTBOUND exist, so the null branch is reached only by a value that is
        // neither.
        if(value.equals(_INBOUND)) {
            return "I";
        } else if(value.equals(_OUTBOUND)) {
            return "O";
        } else {
            return null;
        }
    }

    /**
     * @param flag A String to convert into a value.  "I" or "O"
     * @return A Direction value for the String.
     * @throws java.lang.NullPointerException If the String is null.
     * @throws java.lang.IllegalArgumentException If the String cannot be matched
     *                            to a Direction value.
     */
    public static Direction getDirectionFromDBFlag(String flag) {

        // Raise exception if argument is null
        if(flag == null) {
            NullPointerException e = new NullPointerException("Direction is <null>.");
            throw e;
        }

        // Trimmed and case-insensitive: " i " gives INBOUND. Any other flag, the empty string
        // included, throws IllegalArgumentException.
        if(flag.trim().equalsIgnoreCase("I")) {
            return INBOUND;
        } else if(flag.trim().equalsIgnoreCase("O")) {
            return OUTBOUND;
        } else {
            IllegalArgumentException e = new IllegalArgumentException("Unknown direction: " + flag);
            throw e;
        }
    }

    /**
     * Convert the String representation to a Direction.
     *
     * @param s A String to convert into a value. "INBOUND" or "OUTBOUND"
     * @return A Direction value for the String.
     * @throws java.lang.NullPointerException If the String is null.
     * @throws java.lang.IllegalArgumentException If the String cannot be matched
     *                            to a Direction value.
     */
    public static Direction valueOf(String s) {

        // Raise exception if argument is null
        if(s == null) {
            NullPointerException e = new NullPointerException("Direction is <null>.");
            throw e;
        }

        // Trimmed and case-insensitive: "outbound" gives OUTBOUND; anything else throws
        // IllegalArgumentException.
        if(s.trim().equalsIgnoreCase(_INBOUND)) {
            return INBOUND;
        } else if(s.trim().equalsIgnoreCase(_OUTBOUND)) {
            return OUTBOUND;
        } else {
            IllegalArgumentException e = new IllegalArgumentException("Unknown direction: " + s);
            throw e;
        }
    }

    /*
     * The following is needed only to make the class equal if deserialized or deep cloned.
     */
    protected Object readResolve() throws ObjectStreamException {
        // Replaces a deserialized copy with INBOUND or OUTBOUND so == comparisons keep working. An
        // unknown value is reported as InvalidObjectException.
        Object o = null;
        try {
            o = valueOf(value);
        } catch(Exception e) {
            ObjectStreamException ee = new InvalidObjectException("Invalid value " + value);
            throw ee;
        }
        return o;
    }

    public int hashCode() {
        if(hashCode == -1) {
            hashCode = value.hashCode();
        }
        return hashCode;
    }

    /**
     * Compares only the value string, so a resolved and an unresolved copy with the same value are
     * equal.
     */
    public boolean equals(Object obj) {
        if(obj == null || !(obj instanceof Direction)) {
            return false;
        } else {
            return ((Direction)obj).value.equals(value);
        }
    }

}
