package com.sap.aii.af.service.cpa.impl.exception;

import com.sap.aii.af.service.cpa.CPAException;

/**
 * This class implements the AccessException class for the ChPA database framework.
 */
public class CPAAccessException extends CPAException {

	/**
	 * All exception classes in this package use the same serialVersionUID of 42.
	 */
	private static final long serialVersionUID = 42L;

	/**
	 * Creates a CPAAccess exception with the given String as message
	 * @param message String message of the exception
	 */
	public CPAAccessException (final String message) {
		// This constructor has no cause. Use the two-argument form when wrapping another
		// exception, so that the stack trace is kept.
		super(message);
	}

	/**
	 * Creates a CPAAccess exception with the given String as message
	 * and the given exception as cause
	 * @param message String message of the exception
	 * @param ex The original exception
	 */
	public CPAAccessException (final String message, final Exception ex) {
		super(message, ex);
	}
}
