package com.sap.aii.mdt.server.adapterframework.ws;

/** A message key that the message-monitoring bean cannot read or finds no message for. */
public class InvalidKeyException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Carries only a message; unlike OperationFailedException, it has no constructor taking a
	 * cause.
	 */
	public InvalidKeyException(String message) {
		super(message);
	}
}
