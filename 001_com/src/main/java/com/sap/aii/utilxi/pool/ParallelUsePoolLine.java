package com.sap.aii.utilxi.pool;

import com.sap.aii.utilxi.log.api.Logger;

/**
 * This class is used to contain one line of a {@link Pool} of the same
 * {@link PoolScope} and the same stamp. {@link PoolObject}s can check out and
 * check in from the <code>PoolLine</code>. If no appropriate
 * <code>PoolObject</code> is stored a new <code>PoolObject</code> is created.
 *
 * @see Pool
 * @see PoolObject
 */
final class ParallelUsePoolLine implements PoolLine {
	private static final Logger LOG = Logger.getLogger(ParallelUsePoolLine.class.getName());
	/**
	 * All parallel lines share this one lock, so object creation in one line blocks check-out in
	 * every other line.
	 */
	private static final Object LOCK = new Object();

	private final PoolScope scope;
	private final PoolObjectFactory factory;
	private final String name;

	/*
	 * Contemporaneous used PoolObject.
	 */
	private PoolObject instance = null;

	ParallelUsePoolLine(String name, PoolScope scope, PoolObjectFactory factory) throws PoolObjectFactoryCreateException {
		this.name = name;
		this.scope = scope;
		this.factory = factory;
	}

	public PoolObject checkOut() throws PoolObjectCreateException {
		// Creation runs under the lock so that at most one instance per line is made, and every
		// caller gets the same shared object.
		synchronized (LOCK) {
			if (instance == null) {
				LOG.debug(name + "(" + scope + "): create new object. ");
				instance = factory.newObject(scope);
			}

			LOG.debug(name + "(" + scope + "): return contemporaneous used object " + instance + ". ");
			return instance;
		}
	}

	/**
	 * Try to check in <code>PoolObject</code> object to this pool line. In
	 * ParallelUserPoolLine a <code>PoolObject</code> actually <i>is not</i>
	 * checked in because the <code>PoolObject</code> should be usable
	 * parrallelly
	 */
	public void checkIn(PoolObject object) {
		// Nothing is stored, because the shared instance stays in use by other callers.
		LOG.debug("Donnot really check in instance.");
	}

	/**
	 * Resets all structures of the <code>PoolLine</code>, so garbage collector
	 * is able to remove objects in check in line.
	 */
	public synchronized void clearPool() {
		instance = null;
	}
}
