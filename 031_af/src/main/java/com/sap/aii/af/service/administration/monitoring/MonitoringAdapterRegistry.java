package com.sap.aii.af.service.administration.monitoring;

import com.sap.aii.af.service.administration.api.AdminRuntimeException;

/**
 * The adapters known to the monitor: those registered at runtime and those the configuration
 * supports.
 */
public interface MonitoringAdapterRegistry
{
	public Adapter[] getRegistetredAdapters();

	/**
	 * Only the supported adapters declare AdminRuntimeException. The registered adapters declare
	 * nothing.
	 */
	public Adapter[] getSupportedAdapters() throws AdminRuntimeException;
}
