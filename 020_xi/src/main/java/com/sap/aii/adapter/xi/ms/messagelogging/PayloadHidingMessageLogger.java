package com.sap.aii.adapter.xi.ms.messagelogging;

import com.sap.aii.adapter.xi.ms.messagelogging.cfg.MessageLoggingConfiguration;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.spi.AbstractMessage;

import java.util.Map;

/**
 * A payload hiding message logger which adds handling for hide payload during
 * logging. Wraps an existing message logger to which logging is always
 * delegated.
 */
public class PayloadHidingMessageLogger implements StagingMessageLogger {
	
	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/ms/messagelogging/PayloadHidingMessageLogger.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);

	private MessageLoggingConfiguration configuration;
	private final StagingMessageLogger delegate;
	private final String stageName;
	
	public PayloadHidingMessageLogger(StagingMessageLogger delegate, String stageName, MessageLoggingConfiguration configuration) {
		this.delegate = delegate;
		this.stageName = stageName;
		this.configuration = configuration;
	}

	/**
	 * Mark the message payload invisible in case of hidden logging and 
	 * invoke delegate for message logging.
	 */
	@Override
	public void log(Map<String, Object> processingContext, Message message, boolean triggerEvent) throws MessagingException {
		
		// Hiding must happen before the delegate runs so that the logged copy sees the payload as
		// invisible.
		hidePayloadWhenConfigured(message, processingContext);

		final boolean trigger;
		// The hidden-logging setting is looked up a second time here; both calls must agree so
		// that events are suppressed exactly when the payload is hidden.
		trigger = falsifyWhenHiding(triggerEvent, processingContext);

		try {
			delegate.log(processingContext, message, trigger);
		}
		finally {
			// The finally block restores visibility even if the delegate throws.
			unhidePayloadWhenConfigured(message);
		}
	}
	
	/**
	 * Mark the message payload invisible in case of hidden logging and 
	 * invoke delegate for message logging.
	 */
	@Override
	public void logError(Map<String, Object> processingContext, Message message, Exception ex) {
	
		hidePayloadWhenConfigured(message, processingContext);

		try {
			delegate.logError(processingContext, message, ex);
		}
		finally {
			// Visibility is reset to false unconditionally, even when nothing was hidden, so a
			// payload marked invisible before this call ends up visible.
			unhidePayloadWhenConfigured(message);
		}
	}
	/**
	 * Mark the message payload invisible in case of hidden logging.
	 */
	private void hidePayloadWhenConfigured(Message message, Map<String, Object> context) {
		final String SIGNATURE = "hidePayloadWhenConfigured(message, context)";
		
		if (configuration.isHiddenLogging(stageName, context)) {
			TRACE.debugT(SIGNATURE, "Hiding payload for message logging is enabled. Set message payload to invisible.");
			((AbstractMessage)message).setInvisible(true);
		}
		else {
			TRACE.debugT(SIGNATURE, "Hiding payload for message logging is disabled.");
		}
	}
	
	private void unhidePayloadWhenConfigured(Message message) {
		((AbstractMessage)message).setInvisible(false);	
	}

	/**
	 * Suppress triggering events in case logging of hidden payload is enabled.
	 */
	private boolean falsifyWhenHiding(boolean triggerEvent, Map<String, Object> context) {
		// A triggered event could expose the hidden payload, so hidden logging always disables it.
		if (configuration.isHiddenLogging(stageName, context)) {
			return false;
		} else {
			return triggerEvent;
		}
	}

}
