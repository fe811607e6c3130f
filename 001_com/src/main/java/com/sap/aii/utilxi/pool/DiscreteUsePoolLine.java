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
final class DiscreteUsePoolLine implements PoolLine {
	/**
	 * All lines of every pool share this one lock, so a check-out in one line waits for a check-in
	 * in any other line.
	 */
	private static final Logger LOG = Logger.getLogger(DiscreteUsePoolLine.class.getName());
	private static final Object LOCK = new Object();

	private final PoolObject[] pool;
	private final PoolScope scope;
	private final PoolObjectFactory factory;
	private final int size;
	private final String name;
	private int currentSize = 0;

	/*
	 * Any property of variable pool can not be changed without synchronization
	 * of the pool.
	 */
	DiscreteUsePoolLine(String name, PoolScope scope, PoolObjectFactory factory) throws PoolObjectFactoryCreateException {
		this.scope = scope;
		this.factory = factory;

		// A negative pool size is treated as zero, so the array is never given a negative length;
		// a zero-sized line never stores objects and creates a new one on every check-out.
		final int poolSize = factory.getPoolSize();

		if (poolSize < 0) {
			this.size = 0;
		} else {
			this.size = poolSize;
		}

		this.pool = new PoolObject[this.size];

		this.name = name;
	}

	/*
	 * Tries to get a stored <code>PoolObject</code> from the pool. If there is
	 * no appropriate object (including the stamp, the user and the type) in the
	 * pool a new <code>PoolObject</code> will be created.
	 */
	public PoolObject checkOut() throws PoolObjectCreateException {
		logSize();
		// LOCK free pool immediately!!!
		synchronized (LOCK) {
			// The array is used as a stack: currentSize counts the occupied slots from index zero,
			// so the last object checked in is the first handed out.
			if (currentSize != 0) {
				currentSize--;

				final PoolObject object = pool[currentSize];
				// The slot is cleared so the array holds no reference to an object that has been
				// handed out.
				pool[currentSize] = null;
				LOG.debug(name + "(" + scope + "): reuse object " + object + ". ");

				return object;
			}
		}
		LOG.debug(name + "(" + scope + "): create new object. ");
		// WARNING synchronization of pool must be surely released before
		// locking connection which can take time!!!
		// WARNING required if NOT canUsedParallel or creation takes time !!!
		final PoolObject object;
		// Creation runs outside LOCK so a slow factory does not block check-in and check-out in
		// other lines; locking the factory keeps creations for this line from running at the same
		// time.
		synchronized (factory) {
			object = factory.newObject(scope);
		}
		return object;
	}

	/*
	 * Stores the <code>PoolObject</code> in the pool if the pool isn't full and
	 * it has the same identifier (user, type and stamp) as the
	 * <code>PoolLine</code>.
	 */
	public void checkIn(PoolObject object) {
		LOG.debug(name + "(" + scope + "): trying to check in (object = " + object + "). ");
		logSize();
		synchronized (LOCK) {
			// An object whose scope stamp differs from this line's stamp, or whose scope is null,
			// is dropped instead of stored.
			if (scope.equalStamp(object.getScope())) {
				// When the line is full the object is not kept; the caller gets no signal and the
				// object is simply left behind.
				if (currentSize < size) {
					LOG.debug(name + "(" + scope + "): check in object. ");
					logSize();
					pool[currentSize] = object;
					currentSize++;
					logSize();
					return;
				}
			}
		}
		LOG.debug(name + "(" + scope + "): line full or wrong stamp. ");
		logSize();
	}

	/*
	 * Resets all structures of the <code>PoolLine</code>, so garbage collector
	 * is able to remove objects in check in line.
	 */
	public void clearPool() {

		synchronized (LOCK) {
			// Only the occupied slots are cleared, because every slot at or above currentSize is
			// already null.
			for (int i = 0; i < currentSize; i++) {
				pool[i] = null;
			}

			currentSize = 0;
		}
		LOG.debug(name + "(" + scope + "): PoolLine cleared. ");
	}

	/*
	 * Logs the number of elements in check in line and the maximum size of the
	 * check in line.
	 */
	private void logSize() {
		LOG.debug(name + "(" + scope + "): PoolLine size = " + currentSize + " of " + size + ". ");
	}
}
