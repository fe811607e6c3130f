package com.sap.aii.utilxi.pool;

/**
 * This class is the scope of a connection pool. For each user, adapter type and
 * stamp a separate line of connections is kept in a list. Classes, which
 * extends this class, are used two times to get the connection line, which this
 * connection depends on.
 *
 * The stamp is ignored while creating a new connection. While checking the
 * connection, the stamp of the connection and the global stamp of all pools
 * have to be the same.
 *
 * @see Pool
 */
public abstract class PoolScope {
	/*
	 * Stamp to differentiate between old and new connections.
	 */
	private long stamp;

	/*
	 * Protected Constructor
	 */
	protected PoolScope() {
		super();
	}

	/*
	 * Sets the current stamp in the <code>Connection</code>.
	 */
	final void setStamp(final long stamp) {
		this.stamp = stamp;
	}

	/*
	 * Tests if the stamp of the <code>Connection</code> and the given stamp are
	 * the same.
	 */
	final boolean equalStamp(final PoolScope scope) {
		// A null scope never matches, so objects without a scope are never stored.
		if (scope == null) {
			return false;
		} else {
			return stamp == scope.stamp;
		}
	}
}
