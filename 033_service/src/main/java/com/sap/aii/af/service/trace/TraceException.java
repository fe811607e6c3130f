package com.sap.aii.af.service.trace;

/**
 * Exception type used by the trace service.
 *
 */
public class TraceException extends Exception {
	/**
	 * Construct a new exception with the specified detail message.
	 * @param message The exception detail message.
	 */
	public TraceException(String message) {
		// Carries only a message; there is no constructor for a cause.
		super(message);
	}

}
