/*
 * Declares the tracing calls the adapter code makes: method entry and exit with optional arguments
 * or results, caught and thrown exceptions, and debug, info, error and fatal messages, each tagged
 * with a signature string.
 */
package com.sap.aii.adapter.as2.ra.trace;

public interface ITrace {
	public void entering(String SIGNATURE, Object value);
	public void entering(String SIGNATURE, Object[] value);
	public void exiting(String SIGNATURE, Object value);
	public void exiting(String SIGNATURE, boolean linearStorage);
	public void exiting(String SIGNATURE, int ret);
	public void entering(String SIGNATURE);
	public void exiting(String SIGNATURE);
	public void catching(String SIGNATURE, Throwable e);
	public void debug(String SIGNATURE,String s);
	public void throwing(String signature, Throwable de);
	public void error(String signature, String string);
	public void info(String signature, String string);
	public void fatal(String signature, String string);
}
