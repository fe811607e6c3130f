package com.sap.aii.af.service.cpa.impl.exception;

import com.sap.aii.af.service.cpa.CPAException;

/**
 * This class implements the ClusterException class for the ChPA database framework.
 */
public class CPAClusterException extends CPAException {

	/**
	 * This ID is shared with the other CPA exceptions.
	 */
	private static final long serialVersionUID = 42L;

	/**
	 * Create an instance of the exceoption with the given message
	 * @param message of the exception
	 */
	public CPAClusterException (final String message) {
		super(message);
	}

	/**
	 * Create an instance of the exceoption with the given message and the 
	 * exception as its cause.
	 * @param message of the exception
	 * @param ex The original exception
	 */
	public CPAClusterException (final String message, final Exception ex) {
		// The cause is passed unchanged to CPAException.
		super(message, ex);
	}

}
