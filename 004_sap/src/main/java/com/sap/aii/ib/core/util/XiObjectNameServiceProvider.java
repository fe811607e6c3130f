package com.sap.aii.ib.core.util;

/**
 * Service provider for the <code>XiObjectNameService</code>
 * which has the implementation of the service.
 *
 */
public class XiObjectNameServiceProvider {
	
	/**
	 * Holds whatever service was registered last; until a registration happens the getter returns
	 * null.
	 */
	private static XiObjectNameService impl = null;
	
	
	public static XiObjectNameService getXiObjectNameService() {
		return impl;
	}

	public static void registerXiObjectNameService(XiObjectNameService service) {
		// No check for null or for an earlier registration; a later call simply replaces the
		// previous service.
		impl = service;
	}
}
