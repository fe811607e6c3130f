package com.sap.aii.ib.client.transport.gen;

import com.sap.aii.ib.core.transport.api.services.TransportInfoService;
import com.sap.aii.ib.core.transport.api.services.TransportServiceSe;

/**
 * Service provider for transport service.
 */
public class TransportServiceProvider {
	
	/**
	 * Access to transport service functionality.
	 * @return Delegate on the transport service.
	 */
	public static TransportServiceSe getTransportService() {
		// Each call returns a new delegate.
		return new TransportServiceDelegate();
	}

	/**
	 * Access to transport service functionality (restricted to informational methods).
	 * @return Object with informational methods
	 */
	public static TransportInfoService getTransportInfoService() {
		// This uses the same delegate class as getTranslations, exposed here only through its
		// informational interface.
		return new TransportServiceDelegate();
	}
}
