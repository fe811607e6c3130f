package com.sap.aii.mdt.api.exceptions;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Exception for standard messages in monitoring. 
 */

public class TooManyMessagesException extends OperationFailedException  {

	/**
	 * Instantiates a TooManyMessagesException
	 */
	public TooManyMessagesException() {
		// Uses the dedicated tooManyMessages text with no arguments.
		super(new BabelMessage(resourceId + "tooManyMessages", new Object[0]));
	}

	/**
	 * Instantiates a TooManyMessagesException
	 *
	 * @param param the parameter describing the operation
	 */
	public TooManyMessagesException(String param) {
		// Unlike the no-argument constructor, this yields the generic operationFailed text with
		// param as its argument, not tooManyMessages.
		super(param);
	}		

	/**
	 * Instantiates a TooManyMessagesException
	 *
	 * @param msg the msg
	 */
	public TooManyMessagesException(BabelMessage msg) {
		super(msg);
	}


	/**
	 * Instantiates a TooManyMessagesException
	 *
	 * @param msg the msg
	 * @param e the root cause
	 */
	public TooManyMessagesException(BabelMessage msg, Exception e) {
		super(msg,e);
	}		

	/**
	 * Instantiates a TooManyMessagesException
	 *
	 * @param param the parameter describing the operation
	 * @param e the root cause
	 */
	public TooManyMessagesException(String param, Exception e) {
		super(param,e);
	}
}
