/*
 * Lists the adapter specific attributes a configuration can read a value from; each constant
 * carries a display label, and manual means an attribute name given separately as free text.
 */
package com.sap.aii.adapter.rest.ejb.config;

import com.sap.aii.adapter.rest.ejb.common.config.annotations.Label;

public enum DynamicHeaderSelection {

	@Label(text = "REST Service (service)") service,
	@Label(text = "REST Operation (operation)") operation,
	@Label(text = "REST Resource (resource)") resource,
	@Label(text = "REST Resource 2 (resource2)") resource2,
	@Label(text = "REST Resource ID (id)") id,
	@Label(text = "REST Resource ID 2 (id2)") id2,
	@Label(text = "Custom Attribute") manual
	
}
