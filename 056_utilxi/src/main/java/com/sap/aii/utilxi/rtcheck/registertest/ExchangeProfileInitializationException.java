package com.sap.aii.utilxi.rtcheck.registertest;

/**
 * An ExchangeProfileInitializationException is thrown when some error occurs while trying to 
 * load an Exchange Profile in the Register Test.
 */
public class ExchangeProfileInitializationException extends Exception {

	/**
	 * default constructor.
	 */
	public ExchangeProfileInitializationException() {
		// Carries no message, so only the exception type tells the caller what failed.
		super();
	}
	/**
	 * Constructor for ExchangeProfileInitializationException.
	 */
	public ExchangeProfileInitializationException(String message) {
		super(message);
	}
}
