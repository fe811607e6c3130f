/*
 * Serializable base for enumeration types, providing factories for the IllegalArgumentException
 * raised when a value is not one of the enumerated ones. Every overload builds its text with
 * StringBuffer or String.valueOf and returns the exception without throwing it, so callers must
 * throw it themselves.
 */
package com.sap.aii.proxy.xiruntime.core;

import java.io.Serializable;

public abstract class EnumerationType implements Serializable {
	private static final long serialVersionUID = 2009092002L;

	protected static final IllegalArgumentException createIllegalArgumentException(String elementName,
			String valueString) {
		// For element "COLOR" and value "PURPLE" the message is "PURPLE is not among the
		// enumerated values of element COLOR".
		String msg = new StringBuffer().append(valueString).append(" is not among the enumerated values of element ")
				.append(elementName).toString();
		return new IllegalArgumentException(msg);
	}

	protected static final IllegalArgumentException createIllegalArgumentException(String valueString) {
		String msg = new StringBuffer().append(valueString).append(" is not among the enumerated values").toString();
		return new IllegalArgumentException(msg);
	}

	/**
	 * The primitive overloads turn the value into text with String.valueOf, so 7 gives "7 is not
	 * among the enumerated values".
	 */
	protected static final IllegalArgumentException createIllegalArgumentException(int value) {
		return createIllegalArgumentException(String.valueOf(value));
	}

	protected static final IllegalArgumentException createIllegalArgumentException(long value) {
		return createIllegalArgumentException(String.valueOf(value));
	}

	protected static final IllegalArgumentException createIllegalArgumentException(short value) {
		return createIllegalArgumentException(String.valueOf(value));
	}

	protected static final IllegalArgumentException createIllegalArgumentException(byte value) {
		return createIllegalArgumentException(String.valueOf(value));
	}

	protected static final IllegalArgumentException createIllegalArgumentException(float value) {
		return createIllegalArgumentException(String.valueOf(value));
	}

	protected static final IllegalArgumentException createIllegalArgumentException(double value) {
		return createIllegalArgumentException(String.valueOf(value));
	}

	protected static final IllegalArgumentException createIllegalArgumentException(boolean value) {
		return createIllegalArgumentException(String.valueOf(value));
	}

	protected static final IllegalArgumentException createIllegalArgumentException(Object value) {
		// Uses toString on the value, so a null value throws NullPointerException instead of
		// returning an exception.
		return createIllegalArgumentException(value.toString());
	}

	protected static final IllegalArgumentException createIllegalArgumentException(byte[] value) {
		return createIllegalArgumentException(value.toString());
	}

	protected static final IllegalArgumentException createIllegalArgumentException(String[] value) {
		return createIllegalArgumentException(value.toString());
	}
}
