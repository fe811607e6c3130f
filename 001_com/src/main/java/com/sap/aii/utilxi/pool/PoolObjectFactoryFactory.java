package com.sap.aii.utilxi.pool;

/**
 * This interface is used to create a {@link PoolObjectFactory} for a given
 * {@link PoolScope} of a pool. So the <code>PoolObjectFactory</code> gets the
 * possibility to create a <code>PoolObject</code> according to its
 * <code>PoolScope</code>. Additionally it defines if the <code>PoolObject</Code>
 * can be shared parallelly.
 */
public interface PoolObjectFactoryFactory {
	/**
	 * Returns a <code>PoollObjectFactory</code> for a given
	 * <code>PoolScope</scope>.
	 *
	 * @param scope  the <code>PoolObjectFactory</code> is created for.
	 * @return A new instance of a <code>PoolObjectFactory</code> for the given
	 *         <code>PoolScope</code>.
	 * @throws PoolObjectFactoryCreateException
	 */
	PoolObjectFactory newFactory(PoolScope scope) throws PoolObjectFactoryCreateException;

	/*
	 * Returns if the <code>PoolObject</code> can be shared parallel.
	 *
	 * @return true if the <code>PoolObject</code> can be shared parallel,
	 *         otherwise false.
	 */
	boolean poolObjectCanUsedParallel();
}
