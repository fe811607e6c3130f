package com.sap.aii.af.service.impl;

import com.sap.engine.frame.ApplicationServiceContext;

/**
 * AdapterFrameworkService class supports for service implementation of different classes in the adapter framework
 */
public interface AdapterFrameworkService {

	/**
	 * Callback method that is used to start resources and internal state of a
	 * ModuleFactory class. The application server engine calls the method after
	 * the module container and the application context are initialized.
	 * 
	 * @param serviceCtx
	 *            context to be provided to application's instance
	 * @throws Exception
	 */
	public void startService(ApplicationServiceContext serviceCtx)
			throws Exception;

	/**
	 * Callback method that is used to stop resources and internal state of a
	 * ModuleFactory class. The application server engine calls the method before
	 * the module container is destroyed and shutdowns.
	 * 
	 * @throws RuntimeException
	 */
	public void stopService() throws RuntimeException;

	/**
	 * Returns the service name of the class.
	 * 
	 * @return service name.
	 */
	public String getServiceName();
}
