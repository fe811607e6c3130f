/*
 * Exception for failures while reading or writing proxy data values. Static builders supply its
 * fixed messages, and the constructors pass message, BabelMessage and cause straight to
 * BaseRuntimeException.
 */
package com.sap.aii.proxy.xiruntime.core;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;

public class DataAccessException extends BaseRuntimeException {
	private static final long serialVersionUID = 2009092002L;

	public static String createMsg_IS_FIXED_ATTRIBUTE() {
		return "Cannot set value of fixed-value attribute";
	}

	public static String createMsg_IS_FIXED_ELEMENT() {
		return "Cannot set value of fixed-value element";
	}

	/**
	 * For dateTime "x1" and expected "P" the message is "Unknown date or time format x1; expected
	 * P".
	 */
	public static String createMsg_UNKNOWN_DATE_OR_TIME_FORMAT(String dateTime, String expected) {
		return new StringBuffer().append("Unknown date or time format ").append(dateTime).append("; expected ")
				.append(expected).toString();
	}

	public static String createMsg_UNKNOWN_DATE_TYPE() {
		return "Unknown date type";
	}

	public static String createMsg_UNKNOWN_TIME_TYPE() {
		return "Unknown time type";
	}

	public DataAccessException() {
	}

	public DataAccessException(Throwable rootCause) {
		super(rootCause);
	}

	public DataAccessException(String msg) {
		super(msg);
	}

	public DataAccessException(String msg, Throwable rootCause) {
		super(msg, rootCause);
	}

	public DataAccessException(BabelMessage babelMessage) {
		super(babelMessage);
	}

	public DataAccessException(BabelMessage babelMessage, Throwable rootCause) {
		super(babelMessage, rootCause);
	}
}
