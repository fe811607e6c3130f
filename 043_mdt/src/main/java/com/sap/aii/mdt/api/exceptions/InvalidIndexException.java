package com.sap.aii.mdt.api.exceptions;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Exception for standard messages in monitoring. 
 */

public class InvalidIndexException  extends OperationFailedException  {

	/**
	 * Instantiates an invalid index exception
	 * @param param with the name of the concerning method
	 */
	public InvalidIndexException(String param) {
		super(param);
	}

	/**
	 * Instantiates a general invalid index exception
	 */
	public InvalidIndexException() {
		// Builds its own message with no arguments, without going through the parent's resourceId
		// prefix.
		super(new BabelMessage("com.sap.aii.mdt.api.exception.rb_exceptions.invalidIndex", new Object[0]));
	}

	/**
	 * Instantiates a general invalid index exception
	 * @param msg
	 * @param e
	 */
	public InvalidIndexException(BabelMessage msg, Exception e) {
		super(msg,e);
	}

	/**
	 * Instantiates a general invalid index exception
	 * @param param
	 * @param e
	 */
	public InvalidIndexException(String param, Exception e) {
		// The param is formatted into the generic operationFailed text, not an index-specific one.
		super(param,e);
	}

}
