package com.sap.aii.af.service.cpa.impl.exception;

import com.sap.aii.af.service.cpa.CPAException;

/**
 * This class implements the DBException class for the ChPA database framework.
 */
public class CPADBException extends CPAException {

	/**
	 * JDBCDataSource and FlagAccess throw this type for database failures.
	 */
	private static final long serialVersionUID = 42L;

	/**
	 * Creates an DB exception with the given String as message
	 * @param message String message of the exception
	 */
	public CPADBException (final String message) {
		super(message);
	}

	/**
	 * Creates an DB exception with the given String as message
	 * and the given exception as cause
	 * @param message String message of the exception
	 * @param ex The original exception
	 */
	public CPADBException (final String message, final Exception ex) {
		// Callers in this module always pass the original SQL or lookup exception here.
		super(message, ex);
	}

}
