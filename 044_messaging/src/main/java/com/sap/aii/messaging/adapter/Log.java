package com.sap.aii.messaging.adapter;

/**
 * This interface is used to log messages, including errors in the flatfile-to-xml and
 * xml-to-flatfile conversion where the conversion continues.
 * */
public interface Log {
	
	/**
	 * Plain-text message, as opposed to the logKey variants that take a message key.
	 */
	public void log(String msg);
	
	void log(String msg, Throwable e);
	
	public void logKey(String msg);
	public void logKey(String msg, Throwable e);
	/**
	 * The key is resolved with args as its substitution values.
	 */
	public void logKey(String key, Object[] args);
	public void logKey(String key, Object[] args, Throwable e);
	
	/**
	 * Logs a timestamp marking completion.
	 */
	void logCompleteTimeStamp();
}
