package com.sap.aii.af.search.api;

/** The attributes the extractors found in one message. */
public class IndexResult {

	private final IndexDataAttribute[] attributes;

	/**
	 * The array is kept as given, and getAttributes returns that same array.
	 */
	public IndexResult(IndexDataAttribute[] attributes) {
		this.attributes = attributes;
	}

	public IndexDataAttribute[] getAttributes() {
		return attributes;
	}
}
