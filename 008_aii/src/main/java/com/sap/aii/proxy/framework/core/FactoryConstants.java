/*
 * Integer codes for the connection type: none, JCo or XML, numbered 0 to 2.
 */
package com.sap.aii.proxy.framework.core;

public abstract interface FactoryConstants {
	public static final int CONNECTION_TYPE_NONE = 0;
	public static final int CONNECTION_TYPE_JCO = 1;
	public static final int CONNECTION_TYPE_XML = 2;
}
