package com.sap.aii.utilxi.pool;

/**
 * Exception thrown by {@link GlobalStamp}.
 *
 * @see GlobalStamp
 */
public final class StampException extends PoolException {
	private static final long serialVersionUID = 3673L;

	/**
	 * Wraps a failure reported by GlobalStamp.
	 */
	public StampException(final Exception exception) {
		super(exception);
	}

}
