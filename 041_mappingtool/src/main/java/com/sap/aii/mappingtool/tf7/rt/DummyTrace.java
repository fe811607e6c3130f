package com.sap.aii.mappingtool.tf7.rt;

import com.sap.aii.mapping.api.AbstractTrace;

/**
 * Class DummyTrace is an implementation of a Trace for debugging, tracing and logging.
 * All calls are ignored.
 */
public class DummyTrace extends AbstractTrace {

	/**
	 * Dummy implementation for informational message for user logging.
	 */
	public synchronized void addInfo(java.lang.String message) {}

	/**
	 * Dummy implementation for warning message for user logging.
	 */
	public synchronized void addWarning(java.lang.String message) {}

	/**
	 * Dummy implementation for debug message.
	 */
	public synchronized void addDebugMessage(java.lang.String message) {}

}
