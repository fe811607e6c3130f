package com.sap.aii.af.service.cpa.impl.exception;

import com.sap.aii.af.service.cpa.CPAException;

/**
 * This class implements the ServiceUserException class for the ChPA database framework.
 */
public class CPAServiceUserException extends CPAException {

	/**
	 * This ID is shared with the other CPA exceptions.
	 */
	private static final long serialVersionUID = 42L;

	/**
	 * Creates an CPAServiceUser exception with the given String as message
	 * @param message String message of the exception
	 */
	public CPAServiceUserException (final String message) {
		super(message);
	}

	/**
	 * Creates an CPAServiceUser exception with the given String as message
	 * and the given exception as cause
	 * @param message String message of the exception
	 * @param ex The original exception
	 */
	public CPAServiceUserException (final String message, final Exception ex) {
		// The cause is passed unchanged to CPAException.
		super(message, ex);
	}
}
