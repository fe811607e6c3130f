package com.sap.aii.mapping.api;

/** Raised when a mapping parameter is bound to a value of another type than it is declared with. */
public class WrongParameterTypeException extends StreamTransformationException {

	private static final long serialVersionUID = 1L;

	private final String parameterName;
	private final String wrongType;
	private final String rightType;
	private final boolean input;

	public WrongParameterTypeException(String parameterName, String wrongType, String rightType, boolean input) {
		// For example, "Parameter count has type String, expected Integer"; the two type texts are
		// used as given.
		super("Parameter " + parameterName + " has type " + wrongType + ", expected " + rightType);
		this.parameterName = parameterName;
		this.wrongType = wrongType;
		this.rightType = rightType;
		this.input = input;
	}

	public String getParameterName() {
		return parameterName;
	}

	public String getWrongType() {
		return wrongType;
	}

	public String getRightType() {
		return rightType;
	}

	public boolean isInput() {
		// True for an input parameter, false for an output parameter.
		return input;
	}
}
