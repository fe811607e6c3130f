package com.sap.aii.ib.core.query;

import com.sap.aii.utilxi.log.api.Logger;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.InternalErrorException;

/**
 * Abstract class
 * 
 * Provides access to the registered QueryService. A service set for the current
 * thread takes precedence over the centrally registered one.
 *
 */
public abstract class QueryServiceProvider {
	
	/////////////////////////////////// CLASS MEMBERS ///////////////////////////////
	private static final String RB 		= "com.sap.aii.ib.core.query.rb_all.";
	/**
	 * Static state; the registered instance and the thread-local override are shared by all
	 * callers in this class loader.
	 */
	private static final Logger log 	= Logger.getLogger(QueryServiceProvider.class.getName());	
	private static QueryService instance = null;
	private static ThreadLocal<QueryService> threadLocalQueryService = new ThreadLocal<QueryService>();
	
	
	/**
	 * registerQueryService
	 *  Registers the central QueryService instance. A previously registered
	 *  instance is replaced.
	 * 
	 */
	public static void registerQueryService(QueryService service) {
		// A second registration only logs a warning and replaces the earlier instance; it does not
		// fail. A null service here throws NullPointerException when the warning is logged.
		if (instance != null) {
			log.warning("duplicate registration of QueryService (new instance: " 
				+ service.getClass().getName() + ")");
		}
		instance = service;
	}
	
	
	/**
	 * getQueryService
	 * Return the registred query service.
	 */
	public static QueryService getQueryService()  {
		// A service set for the current thread takes precedence over the central instance.
		QueryService tl = threadLocalQueryService.get();
		
		// overriding control.
		if (tl != null) {
		    log.debug("using local query service = " + tl);
			return tl;
		}
		// With neither a thread-local nor a central service set, an unchecked
		// InternalErrorException is thrown.
		if (instance == null) {
			throw new InternalErrorException(
				new BabelMessage(RB + "QUERY_SERVICE_NOT_REGISTERED", new Object[]{ }));
		}
		log.debug("using central query service");
		return instance;
	}
	

	/**
	 * Callers should pair this with removeThreadLocalQueryService, or the override stays on pooled
	 * threads.
	 */
	public static void setThreadLocalQueryService(QueryService service){
		threadLocalQueryService.set(service);
	}

	public static void removeThreadLocalQueryService(){
		threadLocalQueryService.remove();
	}
}
