/*
 * Management interface of the server engine, adding its type string and internal adapter names.
 */
package com.sap.aii.rwb.core;

import javax.management.ObjectName;

public interface XIServerEngineMBean extends XIIntegrationEngineMBean {

	String TYPE_STRING = "XIServerEngine";

	ObjectName[] getInternalAdapterNames();
}
