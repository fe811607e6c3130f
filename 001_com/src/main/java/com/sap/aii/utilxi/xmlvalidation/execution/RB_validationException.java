/*
 * Holds resource-bundle keys for schema-not-found messages, each formed by appending a suffix to
 * the shared prefix RB.
 */
package com.sap.aii.utilxi.xmlvalidation.execution;

public interface RB_validationException {
	/** constant RB. */
	final static String RB =
		"com.sap.aii.utilxi.xmlvalidation.execution.rb_ValidationException.";
	
	final static String MSG_SCHEMA_NOT_FOUND =
		RB + "MSG_SCHEMA_NOT_FOUND_1";

	final static String MSG_SCHEMA_NOT_FOUND_ID =
			RB + "MSG_SCHEMA_NOT_FOUND_2";
}
