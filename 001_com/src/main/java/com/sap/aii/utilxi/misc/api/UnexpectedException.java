package com.sap.aii.utilxi.misc.api;

import com.sap.aii.utilxi.log.api.Logger;

/**
 * <code>UnexpectedException</code> provides an exception to handle
 * unexpected Java exceptions. In principle we will never see this exception
 * but if so, this exception notifies that something went wrong in our code.
 */
public class UnexpectedException extends InternalErrorException {

	/**
	 * SUID
	 */
	private static final long serialVersionUID = 420;

	/**
	 * The rb base name
	 */
	private static final String RB = "com.sap.aii.utilxi.misc.api.rb_exception.";

	/**
	 * Creates a new <code>UnexpectedException</code>.
	 * @param e unexpected exception  (cannot be null)
	 * @param log the logger object  (cannot be null)
	 */
	public UnexpectedException(Exception e, Logger log) {
		// Builds the exception before logging, so a null logger throws only after the wrapped
		// exception's class and message were read.
		this(e);
		log.error("Internal error: Caught an unexpected exception", e);
	}

	/**
	 * Creates a new <code>UnexpectedException</code>.
	 * @param e
	 */
	public UnexpectedException(Exception e) {
		// Message parameters are the exception's class name and message; a null exception throws
		// here.
		super(new BabelMessage(RB + "UNEXPECTED_EXCEPTION", e.getClass().getName(), e.getMessage()),e);
	}

	/**
	 * Creates a new <code>UnexpectedException</code>.
	 *
	 * @param message The detail message of the Exception
	 * @param rootCause The exception that caused this Exception
	 */
	public UnexpectedException(String message, Exception rootCause) {
		// Uses a separate resource key for a caller-supplied message with its root cause.
		super(new BabelMessage(RB + "INTERNAL_EXCEPTION",message),rootCause);
	}

}
