package com.sap.aii.ib.core.mapping.execution;

/**
 * A mapping parameter is declared with a category and type that the mapping runtime does not
 * support.
 */
public class UnsupportedParameterTypeException extends Exception {

	private static final long serialVersionUID = 1L;

	private final String category;
	private final String type;

	public UnsupportedParameterTypeException(String category, String type) {
		// For example, category "simple" and type "x" give "Unsupported mapping parameter type
		// simple/x".
		super("Unsupported mapping parameter type " + category + "/" + type);
		this.category = category;
		this.type = type;
	}

	public String getCategory() {
		return category;
	}

	public String getType() {
		return type;
	}
}
