/*
 * Hands out one eagerly created factory whose getAdapterRegistry call returns
 * AdapterRegistryImpl.getInstance(), with trace entry and exit records around both methods.
 */
package com.sap.aii.af.service.administration.api;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.administration.impl.AdapterRegistryImpl;

/**
 * 
 * This factory should be used to retrieve a singleton instance of
 * AdapterRegistry.
 * 
 */
public class AdapterRegistryFactory {

	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/administration/api/AdapterRegistryFactory.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);

	private static final AdapterRegistryFactory INSTANCE = new AdapterRegistryFactory();

	/**
	 * Private, so INSTANCE stays the only factory and callers reach it through getInstance.
	 */
	private AdapterRegistryFactory() {
	}

	public AdapterRegistry getAdapterRegistry() {
		String SIGNATURE = "getAdapterRegistry()";
		TRACE.entering(SIGNATURE);

		AdapterRegistry rv = AdapterRegistryImpl.getInstance();

		TRACE.exiting(SIGNATURE, rv);

		return rv;
	}

	public static AdapterRegistryFactory getInstance() {
		String SIGNATURE = "getInstance()";
		TRACE.entering(SIGNATURE);

		TRACE.exiting(SIGNATURE, INSTANCE);

		return INSTANCE;
	}

}
