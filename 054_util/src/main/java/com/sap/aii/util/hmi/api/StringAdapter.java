/*
 * Base for value types that wrap one string, where equality, hashing, ordering and toString all
 * use the wrapped string. Subclasses override assertValidity to reject bad input while the object
 * is being built.
 */
package com.sap.aii.util.hmi.api;

import java.io.Serializable;

public abstract class StringAdapter implements Serializable, Comparable {
    public void assertValidity(String aString) {
    }

    protected StringAdapter(String aString) {
        iString = aString;
        // This call comes from the constructor, so an override runs before the subclass's own
        // field initialisers.
        assertValidity(aString);
    }

    public String toString() {
        return iString;
    }

    public int hashCode() {
        return iString.hashCode();
    }

    public boolean equals(Object aObject) {
        // Two adapters with the same string are equal even when they are different subclasses,
        // which keeps equals consistent with hashCode.
        if (!(aObject instanceof StringAdapter)) {
            return false;
        }
        StringAdapter lThat = (StringAdapter)aObject;
        return iString.equals(lThat.iString);
    }

    public int compareTo(Object aObject) {
        if (aObject == null) {
            throw new IllegalArgumentException("CompareTo: right operand is null!");
        }
        if (!(aObject instanceof StringAdapter)) {
            // Any other operand is ordered by class name, so comparing with an Integer compares
            // this class name with java.lang.Integer.
            return getClass().getName().compareTo(aObject.getClass().getName());
        }
        StringAdapter lThat = (StringAdapter)aObject;
        return iString.compareTo(lThat.iString);
    }

    private String iString;
}
