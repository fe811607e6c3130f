package com.sap.aii.af.service.cpa.impl.exception;

import com.sap.aii.af.service.cpa.CPAException;

/**
 * This class implements the LookupException class for the ChPA framework.
 */
public class CPALookupException extends CPAException {

	/**
	 * This ID is shared with the other CPA exceptions.
	 */
	private static final long serialVersionUID = 42L;

	/**
	 * Creates an lookup exception with the given String as message
	 * @param message String message of the exception
	 */
	public CPALookupException (final String message) {
		super(message);
	}

	/**
	 * Creates an lookup exception with the given String as message
	 * and the given exception as cause
	 * @param message String message of the exception
	 * @param ex The original exception
	 */
	public CPALookupException (final String message, final Exception ex) {
		// The cause is passed unchanged to CPAException.
		super(message, ex);
	}
}
