package com.sap.aii.ib.bom.key;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

/**
 * Base class of all exceptions thrown by the key mapping.
 * 
 */
public class KeyMappingException extends BaseException {

	private static final long serialVersionUID = 420L;
	/**
	 * Prefix for resource bundle keys; it is not used by these constructors.
	 */
	private static final String rb = "com.sap.aii.ib.bom.key.rb_KeyMappingException.";

	public KeyMappingException() {
		super();
	}

	/**
	 * @param message - simple message text
	 */
	public KeyMappingException(String message) {
		super(message);
	}

	/**
	 * @param message -babel message
	 */
	public KeyMappingException(BabelMessage message) {
		super(message);
	}

	/**
	 * @param message - babel message
	 * @param t  - root-exeption
	 */
	public KeyMappingException(BabelMessage message, Throwable t) {
		super(message, t);
	}

}
