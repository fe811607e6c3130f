package com.sap.aii.af.service.cpa.impl.exception;

import com.sap.aii.af.service.cpa.CPAException;

/**
 * This class implements the SchemaException class for the ChPA database framework.
 */
public class CPASchemaException extends CPAException {

	/**
	 * This ID is shared with the other CPA exceptions.
	 */
	private static final long serialVersionUID = 42L;

	/**
	 * Creates an Schema exception with the given String as message
	 * @param message String message of the exception
	 */
	public CPASchemaException (final String message) {
		super(message);
	}

	/**
	 * Creates an Schema exception with the given String as message
	 * and the given exception as cause
	 * @param message String message of the exception
	 * @param ex The original exception
	 */
	public CPASchemaException (final String message, final Exception ex) {
		// The cause is passed unchanged to CPAException.
		super(message, ex);
	}

}
