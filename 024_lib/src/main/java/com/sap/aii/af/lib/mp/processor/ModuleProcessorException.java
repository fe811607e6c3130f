package com.sap.aii.af.lib.mp.processor;

import com.sap.aii.af.lib.mp.module.ModuleException;

/**
 * The  <code>ModuleProcessorException</code> is used to notify errors
 * that are occured during processing.
 *
 * @see com.sap.aii.af.lib.mp.module.ModuleException
 *
 */
public class ModuleProcessorException extends ModuleException {

	/**
	 * Default constructor
	 */
	public ModuleProcessorException() {
		// Delegates to ModuleException, which passes a null message to its parent.
		super();
	}

	/**
	 * Constructor using message.<br>
	 *
	 * @param   message		the detail message.
	 */
	public ModuleProcessorException(String message) {
		super(message);
	}

	/**
	 * Constructor using reference to another exception and message.<br>
	 *
	 * @param   message		the detail message.
	 * @param   cause		Exception to be stored.
	 */
	public ModuleProcessorException(String message, Throwable cause) {
		// The cause is attached by ModuleException through initCause, so getCause returns it.
		super(message, cause);
	}

	/**
	 * Constructor using reference to another exception.<br>
	 *
	 * @param   cause		Exception to be stored.
	 */
	public ModuleProcessorException(Throwable cause) {
		// No message is set; only the cause is kept.
		super(cause);
	}
}
