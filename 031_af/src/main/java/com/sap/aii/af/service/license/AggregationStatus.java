/*
 * Lists six aggregation states, each paired with a one-letter code returned by value().
 */
package com.sap.aii.af.service.license;

public enum AggregationStatus {
	DONE("D"),
	ERROR("E"),
	INITIAL("I"),
	NEW("N"),
	RUNNING("R"),
	SCHEDULED("S");
	
	private final String value;
	
	private AggregationStatus(String v) {
		value = v;
	}
	
	public String value() {
		return value;
	}
}
