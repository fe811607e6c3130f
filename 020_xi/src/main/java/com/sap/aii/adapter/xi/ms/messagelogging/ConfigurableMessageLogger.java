package com.sap.aii.adapter.xi.ms.messagelogging;

import com.sap.aii.adapter.xi.ms.messagelogging.cfg.MessageLoggingConfiguration;
import com.sap.aii.af.lib.trace.Trace;
import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;

import java.util.Map;

/**
 * A configurable message logger which gets activated depending on its
 * configuration. Wraps an existing message logger to which logging will be
 * delegated to in case it is applicable for the specific message.
 */
public class ConfigurableMessageLogger implements StagingMessageLogger {
	
	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_xiadapter_service/psrv/api/com/sap/aii/adapter/xi/ms/messagelogging/ConfigurableMessageLogger.java#1 $";
	private static final Trace TRACE = new Trace(VERSION_ID);
	
	private MessageLoggingConfiguration configuration;
	/**
	 * Logging is forwarded to this delegate only when the configuration enables it for this stage.
	 */
	private final StagingMessageLogger delegate;
	private final String stageName; 

	public ConfigurableMessageLogger(StagingMessageLogger delegate, String stageName, MessageLoggingConfiguration configuration) {
		this.stageName = stageName;
		this.delegate = delegate;
		this.configuration = configuration;
	}
	
	/**
	 * Call a delegate to log the message in case the message is applicable for
	 * logging at this stage.
	 */
	@Override
	public void log(Map<String, Object> processingContext, Message message, boolean trigger) throws MessagingException {
		final String SIGNATURE = "log(processingContext, message, trigger)";
		
		TRACE.entering(SIGNATURE);
		// The cast requires every message passed in to be a TransportableMessage, or a
		// ClassCastException follows. A null exception marks the normal, non-error path for the
		// configuration check.
		if (configuration.isLogging(stageName, processingContext, (TransportableMessage)message, null)) {
			TRACE.debugT(SIGNATURE,"Log message since message logging is enabled.");			
			delegate.log(processingContext, message, trigger);
		}
		else {
			TRACE.debugT(SIGNATURE,"Do not log message since message logging is disabled.");			
		}
		TRACE.exiting(SIGNATURE);
	}

	/**
	 * Call a delegate to log the message and the occurred exception in case the 
	 * message is applicable for logging at this stage.
	 */
	@Override
	public void logError(Map<String, Object> processingContext, Message message, Exception ex) {
		final String SIGNATURE = "logError(processingContext, message, ex)";
		
		TRACE.entering(SIGNATURE);
		// The exception is passed on so the configuration can decide about logging depending on
		// the error.
		if (configuration.isLogging(stageName, processingContext, (TransportableMessage)message, ex)) {
			TRACE.debugT(SIGNATURE,"Log message since message logging is enabled.");			
			delegate.logError(processingContext, message, ex);
		}
		else {
			TRACE.debugT(SIGNATURE,"Do not log message since message logging is disabled.");			
		}
		TRACE.exiting(SIGNATURE);
	}	
	
}
