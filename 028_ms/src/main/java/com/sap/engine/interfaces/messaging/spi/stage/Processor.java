/*
 * processMessage takes the connection's Services and a context map, the same pair that each
 * ProcessingBlock's process receives; ProcessorFactory builds a Processor from an array of blocks.
 */
package com.sap.engine.interfaces.messaging.spi.stage;

import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.spi.Services;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;

import java.util.Map;

/**
 * Runs a message through processing blocks.
 */
public interface Processor {

    void processMessage(Services services, TransportableMessage message, Map<String, Object> context)
            throws MessagingException;
}
