package com.sap.aii.utilxi.hmi.api;

import java.io.Serializable;

/**
 * Value type wrapping one string; equality, hash and ordering all go by that string, so a null
 * string makes hashCode and equals throw.
 */
public abstract class StringAdapter implements Serializable, Comparable {

    // variables --------------------------------------------------------------------------------------

    private String iString;


    // public api -------------------------------------------------------------------------------------

    /**
     * Asserts that the given string is valid. The default implementation accepts every string;
     * subclasses may override it.
     * 
     * @param aString
     *        string to be checked
     */
    public void assertValidity(String aString) {}

    /**
     * Creates a string adapter instance basing on the given string.
     * 
     * @param aString
     *        checked string
     */
    protected StringAdapter(String aString) {
        iString = aString;
        // Runs a subclass override before the subclass constructor body, so the override must not
        // depend on subclass fields.
        assertValidity(aString);
    }

    // standard implementations --------------------------------------------------------------------

    /**
     * Returns this string adapter instance's string.
     */
    public String toString() {
        return iString;
    }

    /**
     * Default implementation of hashCode.
     */
    public int hashCode() {
        return iString.hashCode();
    }

    public boolean equals(Object aObject) {
        // Instances of different StringAdapter subclasses with the same string compare equal.
        if (!(aObject instanceof StringAdapter)) {
            return false;
        }
        StringAdapter that = (StringAdapter) aObject;
        return iString.equals(that.iString);
    }

    public int compareTo(Object aObject) {
        if (aObject == null) {
            throw new IllegalArgumentException("CompareTo: right operand is null!");
        }
        if (!(aObject instanceof StringAdapter)) {
            // Non-adapter operands are ordered by class name, keeping compareTo total across
            // types.
            return this.getClass().getName().compareTo(aObject.getClass().getName());
        }
        StringAdapter that = (StringAdapter) aObject;
        return iString.compareTo(that.iString);
    }

}
