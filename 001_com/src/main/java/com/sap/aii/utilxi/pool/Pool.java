package com.sap.aii.utilxi.pool;

import com.sap.aii.utilxi.log.api.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * The class <code>Pool</code> defines a pool of pool objects. For each
 * {@link PoolScope} a line for check in is kept. If a {@link PoolObject} is
 * checked in or checked out from a <code>Pool</code> the running
 * <code>PoolLine</code> is taken and will be used to do the job. Additionally
 * the stamp provided by {@link GlobalStamp} is monitored. If it is no longer
 * the same, <b>all pool objects have to be created new</b>. This method is used
 * to make sure that even when new connection data is available the connection
 * to a final location is still working properly.<br>
 * <b>All <code>Pool</code>s depend on the same {@code GlobalStamp}</b>,
 * so when the stamp changes all <code>Pool</code>s are cleared.
 *
 * @see PoolObjectFactory
 * @see GlobalStamp
 * @see PoolLine
 * @see PoolObject
 */
public final class Pool {
	private final Logger LOG = Logger.getLogger(Pool.class.getName());
	/**
	 * This lock belongs to one Pool instance, unlike the class-wide locks of the lines.
	 */
	private final Object LOCK = new Object();

	/*
	 * This Map is used to contain all required PoolLines to the current stamp.
	 * The key is the PoolScope. The value is the PooLine that belongs to the
	 * corresponding PoolScope.
	 */
	private final Map<PoolScope, PoolLine> poolLines = new HashMap<PoolScope, PoolLine>();

	/*
	 * Current stamp defined by current factory. This stamp is equal to the
	 * stamp of the class <code>GlobalStamp</code> as long as not stamp
	 * exchanged is noticed.
	 */
	private final String name;
	private long currentStamp;
	private final PoolObjectFactoryFactory factory;
	private final SynchronizedGlobalStamp globalStamp;

	/*
	 * Needed only to initialize currentStamp first time with actual global
	 * stamp. First time is the corresponding PoolLine only initialized with a
	 * stamp when Pool.checkOut is called first time.
	 */
	private boolean isInizial = true;

	/**
	 * Creates a {@code Pool} which is able to create
	 * <code>PoolObject</code>s using the specified factory. Additionally the
	 * pool monitors the stamp of the specified <code>GlobalStamp</code>.
	 *
	 * @param name name for short name for log messages and to obtain factory.
	 * @param factory new <code>PoolObject</code>s are created by this factory
	 *            if no compatible pool object is in the pool.
	 * @param globalStamp this object is used to monitor the stamp.
	 */
	public Pool(String name, PoolObjectFactoryFactory factory, GlobalStamp globalStamp) {
		this.name = name;
		this.factory = factory;

		this.globalStamp = new SynchronizedGlobalStamp(globalStamp);
	}

	/**
	 * This function takes an object of the type <code>PoolObject</code>. If
	 * there is no convenient object stored the pool will create a new
	 * <code>PoolObject</code>. The <code>PoolObject</code> has to be created by
	 * the factory, which is given to the <code>Pool</code> in the constructor.
	 * The pool will check if the returned object actually is valid by comparing
	 * the stamp in that object to the stamp given by class
	 * <code>GlobalStamp</code>. If they don't match all objects in the pool are
	 * rejected. This check is made for <b>all pools</b>, so a <code>Pool</code>
	 * may reject all objects due to a rejection in an other pool!
	 *
	 * @param scope which is used to get <code>PoolObject</code> object from the
	 *            pool.
	 * @return instance of a pool object.
	 *
	 * @throws PoolObjectCreateException thrown from
	 *             {@link PoolObjectFactory#newObject(PoolScope)}.
	 * @throws PoolObjectFactoryCreateException thrown from
	 *             {@link PoolObjectFactoryFactory#newFactory(PoolScope)}.
	 * @throws StampException thrown if any method of {@link GlobalStamp}
	 *             throws a {@link StampException}.
	 */
	public final PoolObject checkOut(final PoolScope scope) throws PoolObjectCreateException, PoolObjectFactoryCreateException, StampException {
		PoolObject object = null;
		logStampAndSize();
		LOG.debug(name + ": check out(" + scope.getClass().getName() + " = " + scope + "). ");

		PoolLine objectsInScope;
		LOG.debug("Comparing stamp with global stamp. ");
		// Checking the stamp and looking up the line happen under the same map lock, so a line is
		// never created for a stamp that is being replaced.
		synchronized (poolLines) {
			synchronized (LOCK) {
				// The first check-out takes the current global stamp instead of comparing with it,
				// since currentStamp has no value before then.
				if (isInizial) {
					setStamp(globalStamp.getCurrentStamp());
					isInizial = false;
				} else {
					// If the global stamp moved on, every line is dropped and the pool takes the
					// new stamp; the lines built after that carry the new stamp.
					if (!globalStamp.isSameStamp(currentStamp)) {
						clearPool();
					}
				}
			}

			objectsInScope = poolLines.get(scope);
			if (objectsInScope == null) {
				LOG.debug(name + ": create new PoolLine. ");

				// The scope receives the pool stamp before it becomes the map key; objects checked
				// in later must carry a scope with an equal stamp.
				scope.setStamp(currentStamp);

				objectsInScope = getNewPoolLine(scope);
				poolLines.put(scope, objectsInScope);
			}
		}

		// The check-out runs outside the map lock, so a slow object creation does not hold up the
		// whole pool.
		object = objectsInScope.checkOut();
		logStampAndSize();
		return object;
	}

	/**
	 * Creates new Poolline for <code>PoolScope</scope>. The
	 * used <code>PoolLine</scope> depends on the <code>PoolObjectFactory</code>.
	 * returned from the <code>PoolObjectFactoryFactory</scope>.
	 *
	 * @param scope of new PoollLine.
	 * @return new PoolLine for the <code>PoolScope</scope>.
	 * @throws PoolObjectFactoryCreateException thrown if the
	 *             PoolObjectFactory for PoolLine is not created properly.
	 */
	PoolLine getNewPoolLine(final PoolScope scope) throws PoolObjectFactoryCreateException {

		final PoolObjectFactory objectFactory;
		synchronized (factory) {
			objectFactory = factory.newFactory(scope);
		}
		// The line type is chosen from the factory factory, not from the object factory that was
		// just created.
		if (factory.poolObjectCanUsedParallel()) {
			return new ParallelUsePoolLine(name, scope, objectFactory);
		} else {
			return new DiscreteUsePoolLine(name, scope, objectFactory);
		}
	}

	/**
	 * Checks in the given <code>PoolObject</code> in the corresponding
	 * {@link PoolLine}. If the {@code PoolObject} cannot be checked in
	 * the pool does not care about that.
	 *
	 * @param object is stored in the pool, if possible.
	 */
	public final void checkIn(final PoolObject object) {
		logStampAndSize();
		LOG.debug(name + ": trying to check in (object = " + object + ") PollSize = " + poolLines.size());

		final PoolScope scope = object.getScope();

		PoolLine objectsInScope = null;
		synchronized (poolLines) {
			// Only a scope that is already in the map is looked up; after a stamp change the map
			// was cleared, so objects from older lines are dropped here.
			objectsInScope = poolLines.get(scope);
		}
		if (objectsInScope != null) {
			objectsInScope.checkIn(object);
			LOG.debug(name + ": object has been checked in. ");
		} else {
			LOG.debug(name + ": object has not been checked in. (no corresponding PoolLine => wrong stamp or scope). ");
		}
	}

	/*
	 * Refreshes the pool to the value of globalStamp and removes all
	 * structures. This method is only called when the stamp of the pool
	 * isn't equal to the stamp of the global stamp.
	 */
	private final void clearPool() throws StampException {
		LOG.debug(name + ": clearPool. ");
		synchronized (LOCK) {
			setStamp(globalStamp.getCurrentStamp());

			// The keys are copied into an array before the lines are cleared.
			final Set<PoolScope> keys = poolLines.keySet();
			final PoolScope[] scopes = keys.toArray(new PoolScope[keys.size()]);

			for (int i = 0; i < scopes.length; i++) {
				poolLines.get(scopes[i]).clearPool();
			}

			// Emptying the map makes the next check-out build new lines and factories for the new
			// stamp.
			poolLines.clear();
		}
		logStampAndSize();
		LOG.debug(name + ": Pool cleard. ");
	}

	private void setStamp(final long newStamp) {
		LOG.debug(name + ": new Pool Stamp " + newStamp);
		currentStamp = newStamp;
	}

	/*
	 * Logs the current stamp and the number of PoolLines which are currently
	 * used.
	 */
	private void logStampAndSize() {
		LOG.debug(name + ": Stamp = " + currentStamp + " Size = " + poolLines.size());
	}
}
