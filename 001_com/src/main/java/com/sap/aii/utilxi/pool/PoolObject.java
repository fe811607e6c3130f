package com.sap.aii.utilxi.pool;

/**
 * The interface <code>PoolObject</code> is implemented by all objects which
 * should be used with the associated within a {@link Pool}.
 */
public interface PoolObject {

	/**
	 * Returns the {@link PoolScope} of the <code>PoolObject</code>.
	 *
	 * @return {@link PoolScope} from this connection.
	 */
	PoolScope getScope();

}
