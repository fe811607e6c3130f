package com.sap.aii.af.search.api;

/**
 * One user-defined search attribute indexed for a message: its name and the value found.
 */
public class IndexDataAttribute {

	private final String name;

	private final String value;

	/**
	 * One message may carry several attributes of the same name, one per XPath match.
	 */
	public IndexDataAttribute(String name, String value) {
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
