package com.sap.aii.utilxi.rtcheck.registertest;

/**
 * Thrown if an exception occurs while converting data from one format to another.
 *  
 */
public class DataConversionException extends Exception {

	/**
	 * Constructor.
	 */
	public DataConversionException() {		
	}
    
	/**
	 * Constructor.
	 * 
	 * @param msg Exception message.
	 */
	public DataConversionException(String msg) {
		super(msg);
	}

}
