package com.sap.aii.adapter.xi.ms.messagelogging;

import com.sap.engine.interfaces.messaging.api.Message;

import java.util.Map;

/**
 * No-op message logger for staging/interface combinations without logging.
 */
public class NullStagingMessageLogger implements StagingMessageLogger {
	
	/**
	 * Both methods ignore all arguments, null included, and never throw.
	 */
	@Override
	public void log(Map<String, Object> processingContext, Message message, boolean trigger) {
		/* intentionally empty */
	}

	@Override
	public void logError(Map<String, Object> processingContext, Message message, Exception ex) {
		/* intentionally empty */
	}
}
