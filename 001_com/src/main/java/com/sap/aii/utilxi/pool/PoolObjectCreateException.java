/*
 * Checked wrapper for the exception that stopped a pool object from being created; getException
 * returns that cause.
 */
package com.sap.aii.utilxi.pool;

/**
 * Exception thrown by <code>PoolObjectFactory</code>.
 * @see PoolObjectFactory
 */
public final class PoolObjectCreateException extends PoolException {
	private static final long serialVersionUID = 24535L;

	public PoolObjectCreateException(final Exception exception) {
		super(exception);
	}


}
