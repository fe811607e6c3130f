/*
 * A checked exception for parse errors, created with or without a message.
 */
package com.sap.aii.af.sdk.xi.util;

public class ParseException extends Exception {
	
	private static final long serialVersionUID = 7649991205183658089L;
	
	public ParseException() {
		super();
	}
	
	public ParseException(String message) {
		super(message);
	}

}
