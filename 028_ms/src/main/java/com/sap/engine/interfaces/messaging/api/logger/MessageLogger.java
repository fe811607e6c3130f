package com.sap.engine.interfaces.messaging.api.logger;

import com.sap.engine.interfaces.messaging.api.*;
import com.sap.engine.interfaces.messaging.api.exception.*;
import com.sap.engine.interfaces.messaging.api.message.MessageData;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;
import com.sap.engine.interfaces.messaging.api.version.MessageHeader;
import java.util.Map;

/**
 * Writes a version of a message to the message log under a stage (location).
 */
public interface MessageLogger {

    /**
     * The overloads add a location and an asynchronous flag. This one takes neither.
     */
    void log(Message message) throws MessagingException;

    void log(Message message, String location) throws MessagingException;

    /**
     * Two- and three-argument forms take the stage to log under.
     */
    void log(Message message, boolean asynchronous, String location) throws MessagingException;
}
