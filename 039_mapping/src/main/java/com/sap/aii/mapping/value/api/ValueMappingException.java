package com.sap.aii.mapping.value.api;

/**
 * Raised when a value mapping cannot be carried out.
 */
public class ValueMappingException extends Exception {

	/**
	 * Fixed serialization version; change it only when the serialized form changes.
	 */
	private static final long serialVersionUID = 420L;

	public ValueMappingException(String message) {
		super(message);
	}

	public ValueMappingException(String message, Throwable cause) {
		super(message, cause);
	}
}
