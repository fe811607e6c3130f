/*
 * Hands out a new ITrace on each call, chosen by a static switch that defaults to SapTrace.
 */
package com.sap.aii.adapter.as2.ra.trace;

public class TraceFactory {
	public static int SAP_TRACE=1;
	public static int SYSO_TRACE=2;
	
	private static int currentTrace=SAP_TRACE;
	
	public static ITrace getTrace(String versionString)
	{
		// Any value other than SAP_TRACE gives SysoTrace; traces already created keep their type.
		if(currentTrace==SAP_TRACE)
			return new SapTrace(versionString);
		else
			return new SysoTrace(versionString);
	}

	public static void setCurrentTrace(int currentTrace) {
		TraceFactory.currentTrace = currentTrace;
	}

}
