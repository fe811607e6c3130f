package com.sap.aii.af.search.api;

/**
 * A search condition on a user-defined attribute: its name and the value looked for.
 */
public class Attribute {

	private final String name;

	private final String value;

	/**
	 * Neither value is checked here, so both may be null.
	 */
	public Attribute(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
