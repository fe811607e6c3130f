package com.sap.engine.interfaces.messaging.api.logger;

import com.sap.engine.interfaces.messaging.api.*;
import com.sap.engine.interfaces.messaging.api.exception.*;
import com.sap.engine.interfaces.messaging.api.message.MessageData;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;
import com.sap.engine.interfaces.messaging.api.version.MessageHeader;
import java.util.Map;

/**
 * Reads logged message versions.
 */
public interface MessageLoggerAccess {

    /**
     * The location selects one logged stage, while the list overload returns one entry per stage.
     */
    MessageLogInfo getMessageLogInfo(MessageKey messageKey, String location) throws MessagingException;

    /** one entry per location the message is logged at */
    java.util.List<MessageLogInfo> getMessageLogInfo(MessageKey messageKey) throws MessagingException;

    /**
     * Gives the whole message as logged at the stage, whereas getMessageData gives only its stored
     * data without payload.
     */
    Message getMessage(MessageKey messageKey, String location) throws MessagingException;

    /** the data of every logged stage of the message */
    java.util.List<MessageData> getMessageData(MessageKey messageKey) throws MessagingException;

    /** the data of the message as logged at the stage (location) */
    MessageData getMessageData(MessageKey messageKey, String location) throws MessagingException;

    /** how many logged stages the message has */
    int getMessageCount(MessageKey messageKey) throws MessagingException;
}
