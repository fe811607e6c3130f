package com.sap.aii.af.service.locking;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.impl.AdapterFrameworkService;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.engine.frame.core.locking.LockingContext;

/**
 * The {@link LockingAFService} class is implementation of the Locking Service in the Adapter Framework environment.
 * <p>
 * Class contains implementation of {@link com.sap.engine.frame.cluster.ServiceState#startService(ApplicationServiceContext)} method and 
 * {@link com.sap.engine.frame.cluster.ServiceState#stopService()} for the Adapter Framework locking service 
 * (XI AF Locking Service).
 * <p>
 * At the initialization step {@link AFLockProvider}, based on its configuration (as property) will be initialized itself, and will be returned as
 * an insrance of class {@link AFLockProvider} by method {@link LockingAFService#getAfLockProvider()}.
 */

public class LockingAFService implements AdapterFrameworkService {
	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/locking/LockingAFService.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);
	
	/**
	 * Provider for locking {@link LockingContext} a service. XPI AF locking servi will provide SIF with 
	 * an instance of {@link LockingContext}.
	 * Locking service support locking prefixes for namespace support
	 * Time out support /default time out and time out for lock./
	 */
	private static LockingContext lockCtx;
	
	/**
	 * Provider for locking locking service. The wrapper of the SIF locking service within the Adapter Framework environment.
	 * @see {@link AFLockProvider}
	 */
	private static AFLockProvider lockProvider;
	
	/**
	 * Initialization of the Adapter Framework Locking Service (XI AF Locking Service).
	 * Method starts locking provider for the Adapter Framework environment.
	 * 
	 * @param serviceContext {@link ApplicationServiceContext} of the XI AF Locking Service.
	 * @throws Exception if an error occurs when starting the XI AF Locking Service.
	 */
	@Override
	public void startService(ApplicationServiceContext serviceContext) throws Exception {
		final String SIGNATURE = "startService()";
		TRACE.entering(SIGNATURE, new Object[] {serviceContext});
				
		// With a null context nothing is set and the provider stays uninitialised, so
		// AFLockProvider.getInstance later fails.
		if (serviceContext != null) {

			/**
			 * Get locking {@link LockingContext} based on a {@link ApplicationServiceContext#getCoreContext() core context} 
			 * of the serviceContext.
			 * 
			 */
			lockCtx = serviceContext.getCoreContext().getLockingContext();

			/**
			 * Locking provider for the locking service.
			 */
			lockProvider  = AFLockProvider.getInstance();
		}
		
		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * Stopping XI AF Locking Service.
	 * At this moment there are no special options related to stopping for the XI AF Loocking service then
	 * null assign to the implemented lockCtx.
	 *  
	 * @throws {@link RuntimeException}
	 */
	@Override
	public void stopService() throws RuntimeException {
		final String SIGNATURE = "stopService()";
		TRACE.entering(SIGNATURE);
		
		// Only the context is cleared; the provider and the AFLockProvider singleton keep their
		// own reference and remain usable.
		lockCtx = null;
		
		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * Return name of the XI AF Locking service based on the full name of corresponding Java class.
	 * 
	 * @return {@code String} Returns the name of the service
	 */
	@Override
	public String getServiceName() {
		return LockingAFService.class.getName();
	}
	
	/**
	 * Returns {@link LockingContext} defined for the XI AF Locking Service of the Adapter Framework.
	 * 
	 * @return {@code LockingContext} - locking context
	 */
	protected LockingContext getLockingContext() {
		// Static, so any instance, including the throwaway one created in
		// AFLockProvider.getInstance, sees the context set by startService.
		return lockCtx;
	}
	
	public AFLockProvider getAfLockProvider() {
		// Null until startService has run with a non-null context.
		return lockProvider;
	}
}
