package com.sap.aii.utilxi.pool;

/**
 * Anyone who wants to use the PoolObject interface should write class which
 * implements method newObject from this class. For each
 * {@link PoolScope} and stamp an new instance of {@link PoolObjectFactory}
 * will be created using {@link PoolObjectFactoryFactory}. The created
 * <code>PoolObjectFactory</code> is used to create pool objects. How pool objects
 * are created is hidden from {@link Pool}.
 *
 * @see PoolObject
 */
public interface PoolObjectFactory {
	/**
	 * Returns a new instance of a pool object for a given {@link PoolScope}.
	 *
	 * @param scope the pool object is created for.
	 * @return A new instance of a pool object for the given scope.
	 * @throws PoolObjectCreateException
	 */
	PoolObject newObject(PoolScope scope) throws PoolObjectCreateException;

	/**
	 * Returns the size of a pool. This size is the maximum number of pool
	 * objects, which can be stored in a {@link Pool}. If the number increases
	 * the pool will create additional <code>PoolObject</code>s. Those
	 * additional objects will be dropped if they get readded to a full pool.
	 *
	 * @return size of pool.
	 */
	int getPoolSize();

}
