/*
 * Maps a filter-manager name to a FilterManager. getInstance recognises only the value of
 * DEFAULT_FILTER_MANAGER and returns a new DefaultFilterManager for it on every call. For any
 * other name, including null, it returns null.
 */
package com.sap.aii.af.service.trex;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.trex.impl.DefaultFilterManager;

public class FilterFactory {

	/**
	 * Constants:
	 */
	static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/trex/FilterFactory.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);

	public static final String DEFAULT_FILTER_MANAGER = "Default";

	/**
	 * Constructor.
	 */
	public FilterFactory() {
	}

	public static FilterManager getInstance(String filterManager) {

		final String SIGNATURE = "FilterFactory: getInstance( String )";

		/**
		 * TRACE-Statement: Aufruf der Methode.
		 */
		TRACE.debugT(SIGNATURE, "Entered with Filter-Manager: {0}.", new Object[] { filterManager });

		// Calling equals on the constant, not on the argument, keeps a null name from throwing; it
		// falls through to the null return.
		if (DEFAULT_FILTER_MANAGER.equals(filterManager)) {

			/**
			 * Supported FilterManager.
			 */
			return new DefaultFilterManager();
		}

		/**
		 * No supported FilterManager.
		 */
		return null;
	}

	public String toString() {
		return "Supported FilterManagers: " + FilterFactory.DEFAULT_FILTER_MANAGER;
	}
}
