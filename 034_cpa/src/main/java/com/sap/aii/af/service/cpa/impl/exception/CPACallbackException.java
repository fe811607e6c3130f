package com.sap.aii.af.service.cpa.impl.exception;

import com.sap.aii.af.service.cpa.CPAException;

/**
 * This class implements the CallbackException class for the ChPA framework.
 */
public class CPACallbackException extends CPAException {

	/**
	 * The serialized form depends on this fixed ID. Change it only if the class stops being
	 * compatible with older serialized instances.
	 */
	private static final long serialVersionUID = 42L;

	/**
	 * Create an CallbackException exception with the given String as message
	 * and the given exception as cause
	 * @param message String message of the exception
	 * @param ex The original exception
	 */	
	public CPACallbackException (final String message, final Exception ex) {
		// The cause is passed unchanged to CPAException, so it can be read back through
		// getCause().
		super(message, ex);
	}

	/**
	 * Create an CallbackException exception with the given String as message
	 * @param message String message of the exception
	 */
	public CPACallbackException (final String message) {
		super(message);
	}

}
