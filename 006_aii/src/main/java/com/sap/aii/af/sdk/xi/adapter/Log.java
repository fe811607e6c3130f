package com.sap.aii.af.sdk.xi.adapter;

/**
 * Represents the interface for the logging
 * functionality.
 */
public interface Log {

	/**
	 * adds an explanation for more details
	 */
	public void log(String b);

	/**
	 * adds an explanation and its reason for more details
	 */
	public void log(String b, Throwable ex);

	/**
	 * adds a key for more details
	 */
	public void logKey(String key);

	/**
	 * adds a key and an explanation for more details
	 */
	public void logKey(String key, Throwable ex);

	/**
	 * adds a key and data for more details
	 */
	public void logKey(String key, Object[] values);

	/**
	 * adds a key, some data and an explanation for more details
	 */
	public void logKey(String key, Object[] values, Throwable ex);

	/**
	 * Takes no arguments, unlike the other methods, which all carry a text or key.
	 */
	public void logCompleteTimeStamp();

}
