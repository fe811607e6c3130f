/*
 * Data access exception for date, time and dateTime values that keeps the offending string in its
 * own field, so getDateTime returns it whatever form the message takes. Static builders produce
 * messages for incompatible date, time and dateTime data, with or without the expected format.
 */
package com.sap.aii.proxy.xiruntime.core;

import com.sap.aii.utilxi.misc.api.BabelMessage;

public class DateTimeAccessException extends DataAccessException {
	/**
	 * For "x1" the result is "Date data x1 has incompatible format".
	 */
	public static String createMsg_IS_INCOMPATIBLE_DATE(String date) {
		return new StringBuffer().append("Date data ").append(date).append(" has incompatible format").toString();
	}

	public static String createMsg_IS_INCOMPATIBLE_TIME(String time) {
		return new StringBuffer().append("Time data ").append(time).append(" has incompatible format").toString();
	}

	public static String createMsg_IS_INCOMPATIBLE_DATETIME(String dateTime) {
		return new StringBuffer().append("DateTime data ").append(dateTime).append(" has incompatible format")
				.toString();
	}

	/**
	 * The two-argument forms append the expected pattern; ("x1", "P") gives "Date data x1 has
	 * incompatible format; expected P".
	 */
	public static String createMsg_IS_INCOMPATIBLE_DATE(String date, String expected) {
		return new StringBuffer().append("Date data ").append(date).append(" has incompatible format; expected ")
				.append(expected).toString();
	}

	public static String createMsg_IS_INCOMPATIBLE_TIME(String time, String expected) {
		return new StringBuffer().append("Time data ").append(time).append(" has incompatible format; expected ")
				.append(expected).toString();
	}

	public static String createMsg_IS_INCOMPATIBLE_DATETIME(String dateTime, String expected) {
		return new StringBuffer().append("DateTime data ").append(dateTime).append(" has incompatible format; expected ")
				.append(expected).toString();
	}

	/**
	 * Every constructor takes this value as its last argument, so it is null only when null is
	 * passed.
	 */
	private String dateTime = null;

	public String getDateTime() {
		return this.dateTime;
	}

	/**
	 * Uses the no-argument DataAccessException constructor and records only the value.
	 */
	public DateTimeAccessException(String dateTime) {
		this.dateTime = dateTime;
	}

	public DateTimeAccessException(Throwable rootCause, String dateTime) {
		super(rootCause);
		this.dateTime = dateTime;
	}

	public DateTimeAccessException(String msg, String dateTime) {
		super(msg);
		this.dateTime = dateTime;
	}

	public DateTimeAccessException(String msg, Throwable rootCause, String dateTime) {
		super(msg, rootCause);
		this.dateTime = dateTime;
	}

	public DateTimeAccessException(BabelMessage babelMessage, String dateTime) {
		super(babelMessage);
		this.dateTime = dateTime;
	}

	public DateTimeAccessException(BabelMessage babelMessage, Throwable rootCause, String dateTime) {
		super(babelMessage, rootCause);
		this.dateTime = dateTime;
	}
}
