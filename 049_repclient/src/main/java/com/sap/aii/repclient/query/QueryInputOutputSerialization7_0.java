/*
 * Adds the workspace element name and a user attribute to the 3.0 names.
 */
package com.sap.aii.repclient.query;

public interface QueryInputOutputSerialization7_0 extends QueryInputOutputSerialization3_0 {

	public static final String WORKSPACE_TAG = "wkID";
	
	public static final String USER_ATTRIBUTE = "user";
	
	
}
