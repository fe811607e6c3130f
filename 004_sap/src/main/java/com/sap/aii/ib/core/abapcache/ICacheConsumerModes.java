package com.sap.aii.ib.core.abapcache;

/** 
 * Cache consumer modes
 */
public interface ICacheConsumerModes {

	/**
	 * Integration server
	 */
	public static final String IntegrationServer = "IS";

	/**
	 * Integration runtime
	 */
	public static final String IntegrationRuntime = "IR";

	/**
	 * Adapter engine
	 */
	public static final String AdapterEngine = "AE";

	/**
	 * Integration directory
	 */
	public static final String IntegrationDirectory = "ID";

	/**
	 * Backend
	 */
	public static final String Backend = "BE";
	
	/**
	 * Error
	 */
	public static final String Error = "IE";
	
	/**
	 * Preprocess
	 */
	public static final String Preprocess = "PP";
}
