package com.sap.aii.af.service.cpa.impl.exception;

import com.sap.aii.af.service.cpa.CPAException;

/**
 * This class implements the CPAObjectException class for the ChPA database framework.
 */
public class CPAObjectException extends CPAException {
	
	/**
	 * This is the base of CPAObjectKeyException. getAllFlags catches this type while building Flag
	 * objects from a ResultSet.
	 */
	private static final long serialVersionUID = 42L;

	/**
	 * Create instance with String as exception message.
	 * @param message String containing the message of the exception
	 */
	public CPAObjectException(final String message) {
		super(message);
	}

	/**
	 * Create instance with String as exception message and the
	 * given exception as cause.
	 * @param message String containing the message of the exception
	 * @param cause original exception	 
	 */
	public CPAObjectException(final String message, final Exception cause) {
		// The cause is passed unchanged to CPAException.
		super(message, cause);
	}
	
}
