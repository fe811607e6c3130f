package com.sap.aii.af.service.cpa.impl.exception;

/**
 * This class implements the CPAObjectKeyException for the ChPA database framework.
 */
public class CPAObjectKeyException extends CPAObjectException {

	/**
	 * This class extends CPAObjectException, so handlers of that type also catch it.
	 */
	private static final long serialVersionUID = 42L;

	/**
	 * Create instance with String as exception message.
	 * @param message String containing the message of the exception
	 */
	public CPAObjectKeyException (final String message) {
		super(message);
	}

	/**
	 * Create instance with String as exception message and the
	 * given exception as cause.
	 * @param message String containing the message of the exception
	 * @param cause original exception
	 */
	public CPAObjectKeyException (final String message, final Exception cause) {
		// The cause is passed unchanged to the parent.
		super(message, cause);
	}

}
