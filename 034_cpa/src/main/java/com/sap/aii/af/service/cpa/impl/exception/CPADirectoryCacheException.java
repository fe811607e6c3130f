package com.sap.aii.af.service.cpa.impl.exception;

/**
 * This class implements the DirectoryCacheException class for the ChPA framework.
 */
public class CPADirectoryCacheException extends CPACacheException {

	/**
	 * This class extends CPACacheException, not CPAException directly.
	 */
	private static final long serialVersionUID = 42L;

	/**
	 * Creates an Directory Cache exception with the given String as message
	 * @param message String message of the exception
	 */
	public CPADirectoryCacheException (final String message) {
		super(message);
	}

	/**
	 * Creates an Directory Cache exception with the given String as message
	 * and the given exception as cause
	 * @param message String message of the exception
	 * @param ex The original exception
	 */
	public CPADirectoryCacheException (final String message, final Exception ex) {
		// The cause is passed unchanged to the parent cache exception.
		super(message, ex);
	}
}
