package com.sap.aii.ib.core.oa;

/**
 * Static ObjectAccess accessor.
 *
 * It is possible to register two implementations of the ObjectAccess API in this class.
 * One for read-only operations and another one for edit/save and similar ones.
 * <br>
 * If no special implementation for the read-only part only is provided you will automatically
 * get the same implementation (getObjectReadAccess() then delegates to getObjectAccess()).
 *
 */
public class ObjectAccessProvider {

	/**
	 * Null until registerObjectAccessImpl is called; getters then return null. The static fields
	 * have no synchronization.
	 */
	private static ObjectAccess instance;
	private static ObjectReadAccess ORA = null;

	/**
	 * Singleton class
	 */
	private ObjectAccessProvider() { }

	/**
	 * Register an object access implementation to be used for complete access
	 */
	public static void registerObjectAccessImpl(ObjectAccess oa) {

		instance = oa;
	}

	/**
	 * Registers an object access implementation to be used for read-only access
	 *
	 * @param ora The read-only implementation
	 */
	public static void registerObjectReadAccessImpl(ObjectReadAccess ora) {
		ORA = ora;
	}

	/**
	 * Returns the registered object access implementation
	 */
	public static ObjectAccess getObjectAccess() {
		return instance;
	}

	/**
	 * Returns the registered read-only implementation, or getObjectAccess()
	 * if none has been registered.
	 */
	public static ObjectReadAccess getObjectReadAccess() {
		// Falls back to the full access implementation, which also satisfies ObjectReadAccess.
		if (ORA == null) {
			return getObjectAccess();
		} else {
			return ORA;
		}
	}

	/**
	 * Creates a new cache on top of the registered objectaccess implementation
	 */
	public static ObjectReadAccessCached getNewObjectCache() {
		// Built on the full implementation only, never the read-only one; each call gives a
		// separate cache, and it is built on null if nothing has been registered.
		return new ObjectReadAccessCached(instance);
	}
}
