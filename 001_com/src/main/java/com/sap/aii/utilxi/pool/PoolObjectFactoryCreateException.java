/*
 * Checked wrapper for the exception that stopped a per-scope object factory from being created,
 * which Pool.checkOut passes on when it builds a new pool line.
 */
package com.sap.aii.utilxi.pool;

/**
 * Exception thrown by <code>PoolObjectFactoryFactory</code>.
 *
 * @see PoolObjectFactoryFactory
 */
public final class PoolObjectFactoryCreateException extends PoolException {
	private static final long serialVersionUID = 56263L;

	public PoolObjectFactoryCreateException(final Exception exception) {
		super(exception);
	}

}
