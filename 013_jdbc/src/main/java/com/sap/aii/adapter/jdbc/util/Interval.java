package com.sap.aii.adapter.jdbc.util;

/**
 * This ENUMERATION reflects the different interval
 * for action execution.
 * 
 */
enum Interval {
	/**
	 * The constants are used here as they are spelled.
	 */
	REGULAR, RETRY, SPECIAL, MESSAGELMIT
}
