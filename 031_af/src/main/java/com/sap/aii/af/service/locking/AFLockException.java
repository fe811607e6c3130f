package com.sap.aii.af.service.locking;

import java.io.Serializable;

/**
 * Extends the java.lang.Exception class to be used within the Adapter Framework envirionment
 * with the AFLockProvider.
 */
public class AFLockException extends Exception implements Serializable {
	
	/**
	 * UID for serialization
	 */
	private static final long serialVersionUID = 2L;

	/**
	 * Constructs a new AF lock exception.
	 *
	 * @param errorMsg the error message
	 */		
	public AFLockException(String errorMsg) {
		super(errorMsg);
	}

	/**
	 * Constructs a new AF lock exception with a specified error message and a throwable.
	 *
	 * @param errorMsg the error message.
	 * @param t the throwable that caused the AFLockException.
	 *
	 */
	public AFLockException(String errorMsg, Exception t) {
		// Only an Exception, not any Throwable, can be passed as cause; the platform lock failures
		// are wrapped through this constructor unchanged.
		super(errorMsg, t);
	}

}
