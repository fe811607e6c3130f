package com.sap.aii.mdt.api.exceptions;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Exception thrown if the user is not authorized to perform the operation
 */

public class AuthorizationFailedException extends OperationFailedException  {
	
	/**
	 * Instantiates a new authorization failed
	 *
	 * @param param the parameter describing the operation
	 */
	public AuthorizationFailedException(String param) {
		// The string does not become the message text. It is the sole argument of the generic
		// operationFailed message.
		super(param);
	}

	/**
	 * Instantiates a new authorization failed
	 *
	 * @param msg the msg
	 */
	public AuthorizationFailedException(BabelMessage msg) {
		super(msg);
	}

	/**
	 * Instantiates a new authorization failed
	 *
	 * @param msg the msg
	 * @param e the root cause
	 */
	public AuthorizationFailedException(BabelMessage msg, Exception e) {
		super(msg,e);
	}

	/**
	 * Instantiates a new authorization failed
	 *
	 * @param param the parameter describing the operation
	 * @param e the root cause
	 */
	public AuthorizationFailedException(String param, Exception e) {
		// The cause is attached by the parent constructor through setRootCause, not through the
		// standard Throwable cause.
		super(param,e);
	}		

}
