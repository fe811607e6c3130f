package com.sap.aii.af.mod.sts.cfg;

/**
 * Exception for all config errors
 */
public class STSConfigException extends Exception{
	/**
	 * A checked exception: callers must catch or declare it. No cause is kept.
	 */
	public STSConfigException() {
		super();
	}
	/**
	 * @param msg
	 */
	public STSConfigException(String msg) {
		super(msg);
	
	}
}
