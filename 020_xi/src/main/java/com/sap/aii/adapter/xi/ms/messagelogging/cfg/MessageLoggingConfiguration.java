package com.sap.aii.adapter.xi.ms.messagelogging.cfg;

import com.sap.engine.interfaces.messaging.spi.TransportableMessage;

import java.util.Map;

/**
 * Decides per stage whether and how a message is written to the persistent log.
 */
public interface MessageLoggingConfiguration {

    /**
     * @param stage for logging
     * @param processingContext context for processing
     * @param message transportable message of stage
     * @param ex if set then return logging state for error log cases
     * @return <code>true</code> if message should be visible within the
     * persistent log, otherwise <code>false</code>.
     */
    public boolean isLogging(String stage, Map<String, Object> processingContext, TransportableMessage message, Exception ex);

    /**
     * @param stage for logging
     * @param processingContext context for processing
     * @return <code>true</code> if message must be invisible otherwise <code>false</code>
     */
    public boolean isHiddenLogging(String stage, Map<String, Object> processingContext);

}
