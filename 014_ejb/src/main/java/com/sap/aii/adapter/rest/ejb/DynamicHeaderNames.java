package com.sap.aii.adapter.rest.ejb;

import com.sap.aii.adapter.rest.ejb.config.DynamicHeaderSelection;

/**
 * This class defines fixed header names used by the REST adapter to pass values
 * from REST trigger to the receiving channel, named after the
 * "DynamicHeaderSelection" configuration values.
 */
public class DynamicHeaderNames {
	/**
	 * The namespace is the adapter's namespace with "/REST" appended, computed once when the class
	 * loads.
	 */
	public static final String NAMESPACE = new RESTAdapterInfo()
			.getNamespace() + "/REST";

	/**
	 * These names come from the enum constant names, so renaming a DynamicHeaderSelection constant
	 * changes the header name written and read at runtime.
	 */
	public static final String REST_SERVICE = DynamicHeaderSelection.service
			.name();
	public static final String REST_OPERATION = DynamicHeaderSelection.operation
			.name();
	public static final String REST_RESOURCE = DynamicHeaderSelection.resource
			.name();
	public static final String REST_RESOURCE_2 = DynamicHeaderSelection.resource2
			.name();
	public static final String REST_ID = DynamicHeaderSelection.id.name();
	public static final String REST_ID_2 = DynamicHeaderSelection.id2.name();

	/**
	 * The path is not a DynamicHeaderSelection value, so its name is a fixed literal.
	 */
	public static final String REST_PATH = "path";

	// HTTP status and header names are not defined yet
	public static final String HTTP_STATUS_CODE = "";
	public static final String HTTP_STATUS_TEXT = "";
	public static final String HTTP_HEADER = "";

}
