package com.sap.aii.ib.sbeans.hierarchylocator;

import com.sap.aii.ib.bom.nav.LocatorServiceEnum;
import com.sap.aii.ib.core.hierarchylocator.LocatorService;
import com.sap.aii.ib.core.service.ServiceBase;

/**
 * <title>LocatorServiceProvider</title>
 * <description>
 * 	Service Provider class used to supply the Locator service reference to the consumers.
 * 	LocatorService implementations are registered and looked up per requestor
 * 	LocatorServiceEnum.
 * </description>
 */
public class LocatorServiceProvider
{
	private static LocatorServiceProvider provider = null;
	
	static final String SERVICE_NAME = "LOCATORSERVICE";
	
	final ServiceBase<LocatorServiceEnum, LocatorService> myServiceBase;
	
	private LocatorServiceProvider()
	{
		// The third argument to createServiceBase is passed as null here.
		myServiceBase = ServiceBase.createServiceBase(SERVICE_NAME, LocatorService.class, null);
	}
	
	public static void registerService(LocatorServiceEnum locSerConsumer, LocatorService locSerImpl)
	{
		// Registers through the singleton, so a consumer key registered here is seen by every
		// later getService call.
		getInstace().myServiceBase.registerServiceImpl(locSerConsumer, locSerImpl);
	}
	
	/**
	 * Returns the LocatorService implementation registered for the given consumer.
	 * @param locSerConsumer
	 */
	public LocatorService getService(LocatorServiceEnum locSerConsumer)
	{
		// Reads from the singleton's service base rather than from this instance, so every
		// instance answers the same way.
		return getInstace().myServiceBase.getServiceImpl(locSerConsumer);
	}
	
	public static LocatorServiceProvider getInstace()
	{
		// Lazy creation with no synchronization, so two threads racing here can each build a
		// provider with its own service base.
		if (provider == null)
			provider = new LocatorServiceProvider();
		
		return provider;
	}
}
