package com.sap.aii.utilxi.pool;

/**
 * This interface describes methods to contain one line of a {@link Pool} of
 * the same {@link PoolScope} and the same stamp. {@link PoolObject}s can check
 * out and check in from the <code>PoolLine</code>. If no appropriate
 * <code>PoolObject</code> is stored a new <code>PoolObject</code> have to
 * be created using the corresponding {@link PoolObjectFactory} of
 * {@link Pool}.
 *
 * @see Pool
 * @see PoolObject
 */
interface PoolLine {
	/**
	 * Checks out current <code>PoolObject</code> from <code>PoolLine</code>.
	 * This can be an already initialized <code>PoolObject</code> or a new
	 * <code>PoolObject</code> created by <code>PoolObjectFactory</code>.
	 *
	 * @return <code>PoolObject</code> checked out from <code>PoolLine</code>.
	 * @throws PoolObjectCreateException thrown by the corresponding
	 *             {@link PoolObjectFactory}.
	 */
	PoolObject checkOut() throws PoolObjectCreateException;

	/**
	 * Checks in the given <code>PoolObject</code> in the <code>PoolLine</code>.
	 *
	 * @param object that will be checked in this <code>PoolLine</code>.
	 */
	void checkIn(final PoolObject object);

	/*
	 * Resets all structures of the pool, so garbage collector is able to remove
	 * objects in check in line.
	 */
	void clearPool();
}
