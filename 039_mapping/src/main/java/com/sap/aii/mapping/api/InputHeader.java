package com.sap.aii.mapping.api;

import java.util.Map;

/**
 * The header fields of the source message (sender and receiver, message id, ...) and the values
 * the runtime adds, by name.
 */
public abstract class InputHeader {

	/** The value of the named field, or null. */
	public abstract Object get(String name);

	/** All fields by name. */
	public abstract Map getAll();
}
