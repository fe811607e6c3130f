package com.sap.aii.adapter.xi.ms.messagelogging;

import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;

import java.util.Map;

/**
 * Interface for intercepted message logging.
 *
 */

public interface StagingMessageLogger {

    /**
     * Logs the given message.
     * 
     * @param messageProcessingContext A <code>Map</code> containing relevant meta data.
     * @param message <code>Message</code> to be logged.
     * @param transactional <code>boolean</code> whether the logging should be done in the same transaction later used for processing the message.
     * @throws MessagingException if logging failed
     */
    public void log(Map<String, Object> messageProcessingContext, Message message, boolean transactional)
        throws MessagingException;

    /**
     * Invoked to log an error during processing.
     * 
     * @param messageProcessingContext A <code>Map</code> containing relevant meta data.
     * @param message <code>Message</code> to be logged.
     * @param throwable <code>Exception</code> error context.
     */
    public void logError(Map<String, Object> messageProcessingContext, Message message, Exception throwable);

}
