package com.sap.aii.mapping.api;

/**
 * Raised by a mapping program when it cannot transform its input. Lookups and the function
 * libraries report their failures through it as well.
 */
public class StreamTransformationException extends Exception {

	/**
	 * Fixed serialization version; change it only when the serialized form changes.
	 */
	private static final long serialVersionUID = 420L;

	public StreamTransformationException(String message) {
		super(message);
	}

	public StreamTransformationException(String message, Throwable cause) {
		super(message, cause);
	}
}
