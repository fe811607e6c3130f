package com.sap.aii.mapping.api;

/** Raised when a mapping program reads or writes a parameter that is not defined for it. */
public class UndefinedParameterException extends StreamTransformationException {

	private static final long serialVersionUID = 1L;

	private final String parameterName;
	private final boolean input;

	public UndefinedParameterException(String parameterName, boolean input) {
		// For example, "Undefined input parameter P1" or "Undefined output parameter P1".
		super((input ? "Undefined input parameter " : "Undefined output parameter ") + parameterName);
		this.parameterName = parameterName;
		this.input = input;
	}

	public String getParameterName() {
		return parameterName;
	}

	/**
	 * True for an input parameter, false for an output parameter.
	 */
	public boolean isInput() {
		return input;
	}
}
