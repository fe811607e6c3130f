package com.sap.aii.adapter.xi.ms.messagelogging;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.MessageProcessingFeatures;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.logger.MessageLogger;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;

import java.util.Map;

/**
 * Adapter class wrapping a MessageLogger for usage with StagingMessageLogger.
 * 
 */
public class DelegateMessageLogger implements StagingMessageLogger {
	
	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/ms/messagelogging/DelegateMessageLogger.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);
	
	private final MessageLogger delegate;

	public DelegateMessageLogger(MessageLogger delegate) {
		this.delegate = delegate;
	}

	/**
	 * Invokes delegate to log the message and afterwards sets the logging
	 * feature property of the message.
	 * 
	 * @see com.sap.aii.adapter.xi.ms.messagelogging.StagingMessageLogger#log
	 */
	@Override
	public void log(Map<String, Object> processingContext, Message message, boolean trigger) throws MessagingException {
		// The logging feature is set only after the delegate succeeds; a MessagingException
		// propagates and skips it.
		delegate.log(message, trigger, extractConnectionNameIfPresent(processingContext));
		setLoggingFeature(message);
	}

	private static String extractConnectionNameIfPresent(Map<String, Object> processingContext) {
		/* returns null if no processing context is given */
		final Object connName;
		// A missing context or missing CONN_NAME entry both give null; a non-String value would
		// fail the cast.
		connName = processingContext != null ? processingContext.get("CONN_NAME") : null;
		return (String)connName;
	}

	/**
	 * Invokes delegate to log the message and also ensures that the logging
	 * feature property gets set, even if logging fails.
	 * 
	 * @see com.sap.aii.adapter.xi.ms.messagelogging.StagingMessageLogger#logError
	 */
	@Override
	public void logError(Map<String, Object> processingContext, Message message, Exception ex) {
		final String SIGNATURE = "logError(Map<String, Object> processingContext, Message message, Exception ex)";

		try {
			// The trigger is always false for error logging.
			delegate.log(message, false, extractConnectionNameIfPresent(processingContext));
		} catch (Exception exception) {
			/*
			 * Note: Internal errors during log phase cannot be forwarded. We write 
			 * the trace and set the feature logging property anyway. 
			 */
			TRACE.catching(SIGNATURE, exception);
			// Failures are only traced so that error handling of the original exception is not
			// replaced by a logging failure.
			String error = "Failed to log msg " + message.getMessageKey() + ". Reason: " + exception;
			TRACE.errorT(SIGNATURE, error);
		}
		// Runs whether or not logging succeeded.
		setLoggingFeature(message);
	}

	private void setLoggingFeature(Message message) {
		MessageProcessingFeatures mpfs = ((TransportableMessage)message).getMessageProcessingFeatures();
		
		if (mpfs == null) {
			/* create the processing features if the message has none yet */
			mpfs = new MessageProcessingFeatures();
			((TransportableMessage)message).setMessageProcessingFeatures(mpfs);
		}

		// Records the message action as the logging feature, overwriting any value already
		// present.
		mpfs.setLogging(message.getAction());
	}

}
