/*
 * Declares how an adapter registers and unregisters, identified by a namespace and name pair, with
 * its capabilities and callbacks.
 */
package com.sap.aii.af.service.administration.api;

import com.sap.aii.af.service.administration.impl.util.AdapterRegistration;
import com.sap.aii.af.service.administration.monitoring.Adapter;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.aii.af.service.administration.impl.AdapterRegistryImpl;

public interface AdapterRegistry
{
	/**
	 * AdapterCapabilityMismatchException extends RuntimeException, so this throws clause does not
	 * force callers to catch it.
	 */
	public void registerAdapter(String adapterNamespace, String adapterName, AdapterCapability[] capabilities, AdapterCallback[] callbacks) throws AdapterAlreadyRegisteredException, AdapterCapabilityMismatchException;

	public void unregisterAdapter(String adapterNamespace, String adapterName) throws AdapterNotRegisteredException;

}
