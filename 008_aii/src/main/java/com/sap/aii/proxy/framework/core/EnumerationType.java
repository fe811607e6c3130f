/*
 * Builds, but does not throw, the IllegalArgumentException that enumeration subclasses use to
 * reject a value outside their set. Each overload turns its argument into text and passes it to
 * the single-String variant, so every message reads "<value> is not among the enumerated values".
 * The two-String variant also appends the element name, and callers must throw the returned
 * exception themselves.
 */
package com.sap.aii.proxy.framework.core;

import java.io.Serializable;

/**
 * Base class for an enumeration type.
 */
public abstract class EnumerationType
    implements Serializable
{
	private static final long serialVersionUID = 2009092002L;

	/**
	 * The value comes first and the element name last, e.g. ("color", "X") gives "X is not among
	 * the enumerated values of element color".
	 */
	protected final static IllegalArgumentException createIllegalArgumentException(String elementName, String valueString) {
        String msg = valueString + " is not among the enumerated values of element " + elementName; 
        return new IllegalArgumentException(msg);
    }

	protected final static IllegalArgumentException createIllegalArgumentException(String valueString) {
        String msg = valueString + " is not among the enumerated values"; 
        return new IllegalArgumentException(msg);
    }

    /**
     * Primitive overloads convert through String.valueOf, so 5 yields "5 is not among the
     * enumerated values".
     */
    protected final static IllegalArgumentException createIllegalArgumentException(int value) {
        return createIllegalArgumentException(String.valueOf(value));
    }

    protected final static IllegalArgumentException createIllegalArgumentException(long value) {
        return createIllegalArgumentException(String.valueOf(value));
    }

    protected final static IllegalArgumentException createIllegalArgumentException(short value) {
        return createIllegalArgumentException(String.valueOf(value));
    }

    protected final static IllegalArgumentException createIllegalArgumentException(byte value) {
        return createIllegalArgumentException(String.valueOf(value));
    }

    protected final static IllegalArgumentException createIllegalArgumentException(float value) {
        return createIllegalArgumentException(String.valueOf(value));
    }

    protected final static IllegalArgumentException createIllegalArgumentException(double value) {
        return createIllegalArgumentException(String.valueOf(value));
    }

    protected final static IllegalArgumentException createIllegalArgumentException(boolean value) {
        return createIllegalArgumentException(String.valueOf(value));
    }

    /**
     * value.toString() is called directly, so a null value raises NullPointerException here
     * instead of returning an exception.
     */
    protected final static IllegalArgumentException createIllegalArgumentException(Object value) {
        return createIllegalArgumentException(value.toString());
    }

    /**
     * Arrays use Object.toString, so the message shows the array's type and hash code rather than
     * its elements.
     */
    protected final static IllegalArgumentException createIllegalArgumentException(byte[] value) {
        return createIllegalArgumentException(value.toString());
    }

    protected final static IllegalArgumentException createIllegalArgumentException(String[] value) {
        return createIllegalArgumentException(value.toString());
    }
}
