/*
 * Supplies a transformer with its parameters, whole or by name, a log and a dispatch transformer.
 */
package com.sap.aii.af.sdk.xi.adapter.trans;

import com.sap.aii.af.sdk.xi.adapter.Log;

public interface TransformConfig {
	public Object getParameters();

	public Object getParameters(String name);

	public Log getLog();

	public Transform getDispatchTransformer();
}
