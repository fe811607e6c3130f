package com.sap.engine.interfaces.messaging.spi.stage;

import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.spi.Services;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;

import java.util.Map;

/**
 * One stage of the processing of a message; gives the messages the next stage goes on with.
 */
public interface ProcessingBlock {

    String getName();

    int getMode();

    /**
     * The returned messages are the ones the next stage goes on with. The context map is handed to
     * the block with the message.
     */
    TransportableMessage[] process(Services services, TransportableMessage message, Map<String, Object> context)
            throws MessagingException;
}
