package com.sap.aii.mdt.server.adapterframework.ws;

/** An operation of the adapter framework's message-monitoring bean failed. */
public class OperationFailedException extends Exception {

	private static final long serialVersionUID = 1L;

	public OperationFailedException(String message) {
		super(message);
	}

	/**
	 * Use this form when wrapping, so the underlying exception stays reachable as the cause.
	 */
	public OperationFailedException(String message, Throwable cause) {
		super(message, cause);
	}
}
