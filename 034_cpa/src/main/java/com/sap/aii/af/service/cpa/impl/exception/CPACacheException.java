package com.sap.aii.af.service.cpa.impl.exception;

import com.sap.aii.af.service.cpa.CPAException;

/**
 * This class implements the CacheException class for the ChPA framework.
 */
public class CPACacheException extends CPAException {

	/**
	 * This is the base of CPADirectoryCacheException, so catching this type also catches directory
	 * cache failures.
	 */
	private static final long serialVersionUID = 42L;

	/**
	 * Creates an Cache exception with the given String as message
	 * @param message String message of the exception
	 */
	public CPACacheException (final String message) {
		super(message);
	}

	/**
	 * Creates an Cache exception with the given String as message
	 * and the given exception as cause
	 * @param message String message of the exception
	 * @param ex The original exception
	 */
	public CPACacheException (final String message, final Exception ex) {
		// The cause is passed unchanged to CPAException.
		super(message, ex);
	}
}
