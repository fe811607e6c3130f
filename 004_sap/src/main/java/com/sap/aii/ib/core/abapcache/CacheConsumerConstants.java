package com.sap.aii.ib.core.abapcache;

/**
 * Cache Consumer constants
 */
public interface CacheConsumerConstants {

	/**
	 * Integration error consumer
	 */
	public static final String INTEGRATION_ERROR = "_INTEGRATION_ERROR_";

	/**
	 * IntegrationServer dummy consumer
	 */
	public static final String INTEGRATION_SERVER = "_INTEGRATION_SERVER_";
	
	/**
	 * Integration runtime consumer
	 */
	public static final String INTEGRATION_RUNTIME = "_INTEGRATION_RUNTIME_";
	
	/**
	 * AdapterEngine
	 */
	public static final String ADAPTER_ENGINE = "AdapterEngine";
	
	/**
	 * Caching framework internal consumer
	 */
	public static final String SYNCSTEP_CONSUMER = "_SYNCSTEP_CONSUMER_";

	/**
	 * Integration Directory
	 */
	public static final String INTEGRATION_DIRECTORY = "Directory";

	/**
	 * Backend
	 */
	public static final String BACKEND = "Backend";
}
