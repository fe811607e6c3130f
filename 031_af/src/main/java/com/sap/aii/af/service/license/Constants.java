package com.sap.aii.af.service.license;

/**
 * Constants used in license audit service
 */
public class Constants {
	
	/*
	 * Names
	 */
	public static final String LICENSE_RESOURCE_BUNDLE = "com.sap.aii.af.service.license.rb_license_audit";
	
	/**
	 * Undefined key for resource bundles.
	 */
	public static final String NO_MESSAGE_AVAILABLE = "NO_MESSAGE_AVAILABLE";

	/**
	 * Line break constant for Readme text. (Carriage Return and Line Feed)
	 */
	public static final String CRLF = "\r\n";

	/**
	 * Unit ID for a successful message.
	 */
	public static final String SCENARIO_UNIT_ID_FEE = "2320";

	/**
	 * Unit ID for the total number of messages.
	 */
	public static final String SCENARIO_UNIT_ID_TOTAL = "2321";

	/**
	 * Unit ID for the number of free messages.
	 */
	public static final String SCENARIO_UNIT_ID_FREE = "2322";

	/**
	 * Unit ID for a non successful message.
	 */
	public static final String SCENARIO_UNIT_ID_ERROR = "2323";

	/**
	 * Constant for the application name of scenario.
	 */
	public static final String SCENARIO_AUDIT_APPLIC = "2320";

	/**
	 * Unit ID for adapter errors.
	 */
	public static final String ADAPTER_UNIT_ID_ERROR = "2600";

	/**
	 * Constant for the application name of adpater.
	 */
	public static final String ADAPTER_AUDIT_APPLIC = "2600";

	/**
	 * The timeout in minutes for the aggregation of license audit data
	 */
	public static final int LICENSE_AGGREGATION_TIMEOUT_MINUTES = 60; // i.e. 1 hour

	/*
	 * Message header
	 */
	public static final String A1O_ID_NS = "http://sap.com/xi/XI/Message/30/general";
	/**
	 * Header name used together with the namespace A1O_ID_NS. The two together identify the sender
	 * agreement field.
	 */
	public static final String A1O_ID_KEY = "senderAgreementGUID";
}
