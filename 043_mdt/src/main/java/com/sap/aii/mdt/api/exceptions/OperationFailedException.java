package com.sap.aii.mdt.api.exceptions;

import com.sap.aii.rwb.exceptions.RwbBaseException;
import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Exception for standard messages in monitoring. 
 */

public class OperationFailedException extends RwbBaseException {
	
	/**
	 * Class path to resource bundle containing the message ids 
	 * described in the class documentation
	 */
	protected static final String resourceId =
		"com.sap.aii.mdt.api.exceptions.rb_exceptions.";

	/** Message name defined in resource bundle. */
	protected static final String OPERATION_FAILED = "operationFailed";

	/**
	 * Instantiates a general OperationFailedException
	 *
	 * @param param the parameter describing the operation
	 */
	public OperationFailedException(String param) {
		// param is wrapped as the only argument of the operationFailed message. Every subclass
		// String constructor that delegates here produces this generic text.
		super(new BabelMessage(resourceId + OPERATION_FAILED, new Object[] { param }));
	}

	/**
	 * Instantiates a general OperationFailedException
	 *
	 * @param msg the msg
	 */
	public OperationFailedException(BabelMessage msg) {
		super(msg);
	}

	/**
	 * Instantiates a general OperationFailedException
	 *
	 * @param msg the msg
	 * @param e the root cause
	 */
	public OperationFailedException(BabelMessage msg, Exception e) {
		// The base constructor takes only the message, so the cause is attached afterwards.
		// Subclasses passing (msg, e) depend on this two-step order.
		super(msg);
		this.setRootCause(e);
	}

	/**
	 * Instantiates a general OperationFailedException
	 *
	 * @param param the parameter describing the operation
	 * @param e the root cause
	 */
	public OperationFailedException(String param, Exception e) {
		// Same wrapping as the String constructor, followed by attaching the cause.
		super(new BabelMessage(resourceId + OPERATION_FAILED, new Object[] { param }));
		this.setRootCause(e);
	}		
}
