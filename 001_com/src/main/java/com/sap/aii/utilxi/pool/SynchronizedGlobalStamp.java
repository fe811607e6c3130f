package com.sap.aii.utilxi.pool;

/**
 * Interface to a global stamp, which is readable for all connection pools.
 *
 * @see Pool
 * @see GlobalStamp
 */
class SynchronizedGlobalStamp {
	private final GlobalStamp globalStamp;

	SynchronizedGlobalStamp(final GlobalStamp globalStamp) {
		this.globalStamp = globalStamp;
	}

	/**
	 * Both methods lock the same wrapper instance, so calls through one Pool to the GlobalStamp
	 * never overlap; each Pool creates its own wrapper.
	 */
	final synchronized boolean isSameStamp(final long stamp) throws StampException {
		return globalStamp.isSameStamp(stamp);
	}

	final synchronized long getCurrentStamp() throws StampException {
		return globalStamp.getCurrentStamp();
	}
}
