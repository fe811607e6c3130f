package com.sap.aii.mapping.api;

/** The parameters bound to the mapping program for this run. */
public abstract class InputParameters {

	/** The value of the named parameter, or null. */
	public abstract Object getValue(String name);
}
