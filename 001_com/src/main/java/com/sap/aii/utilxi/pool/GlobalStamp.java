package com.sap.aii.utilxi.pool;

/**
 * Defines methods to handle stamps. Only one instance of this interface is used
 * by all {@link Pool}s, which may be influenced by a certain stamp.<br>
 * If a {@link Pool} is created, it asks this instance of the class for a
 * global stamp and refuses all connections related to an other stamp.
 */
public interface GlobalStamp {
	/**
	 * Tests if the stamp is equal to the global stamp. Needed by
	 * {@link Pool#checkOut(PoolScope)}.
	 *
	 * @param stamp stamp to be tested.
	 * @return true if stamp is equal to the global stamp otherwise false.
	 * @throws StampException if something fails during the operation.
	 */
	boolean isSameStamp(final long stamp) throws StampException;

	/**
	 * Returns the next generated stamp. It is used to all connections which are
	 * given out by this <code>Pool</code>. If one stamp is invalid all objects
	 * belonging to it are rejected.
	 *
	 * @return next generated stamp.
	 * @throws StampException if something fails during the operation.
	 */
	long nextStamp() throws StampException;

	/**
	 * Returns the current stamp. Be careful by using this method because it is
	 * possible that the stamp will be changed very soon. This stamp is
	 * <i>not</i> given out by the <code>Pool</code>. It only has to be possible
	 * to retrieve a method call of this method because it has to be used if the
	 * <code>Pool</code> is initialized.
	 *
	 * @return actual stamp.
	 * @throws StampException if something fails during the operation.
	 */
	long getCurrentStamp() throws StampException;

}
