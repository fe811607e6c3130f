/*
 * Names four aggregation periods from hourly to yearly, each with a one-character string code, and
 * steps any period down to the next finer one.
 */
package com.sap.aii.af.service.license;

public enum AggregationLevel {
	HOURLY("1"),
	DAILY("2"),
	MONTHLY("3"),
	YEARLY("4");
	
	private final String value;
	
	private AggregationLevel(String v) {
		value = v;
	}
	
	public String value() {
		return value;
	}
	
	/**
	 * Returns null for HOURLY, the finest level.
	 */
	public AggregationLevel getPreviousAggregationLevel() {
		AggregationLevel prevLevel = null; 
		
		switch (this) {
		case DAILY:
			prevLevel = AggregationLevel.HOURLY;
			break;
		case MONTHLY:
			prevLevel = AggregationLevel.DAILY;
			break;
		case YEARLY:
			prevLevel = AggregationLevel.MONTHLY;
			break;
			/* no previous aggregation level! */
		case HOURLY: 
			break;
		}
		
		return prevLevel;
	}
}
