/*
 * Routes mapping trace messages to the class logger with a kind prefix: debug and info messages
 * both go out at debug level, warnings at warning level, and isLogging reports only the flag given
 * to the constructor.
 */
package com.sap.aii.mappingtool.tf3;

import com.sap.aii.mapping.api.AbstractTrace;
import com.sap.aii.utilxi.log.api.Logger;

public class SOUTTrace extends AbstractTrace {

	private boolean tracing;
	private static final Logger logger = Logger.getLogger(SOUTTrace.class);
	public SOUTTrace(boolean _tracing) {
		tracing = _tracing;
	}

	public void addDebugMessage(String message) {
		logger.debug("Debug:" + message);
	}

	public void addInfo(String message) {
		logger.debug("Info:" + message);
	}

	public void addWarning(String message) {
		logger.warning("Warning:" + message);
	}

	public boolean isLogging() {
		return tracing;
	}
}
