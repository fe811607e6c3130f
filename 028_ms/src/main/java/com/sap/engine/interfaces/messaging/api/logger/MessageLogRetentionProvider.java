/*
 * Single-method interface that, given a message, returns the int retention period that decides how
 * long the message log keeps it.
 */
package com.sap.engine.interfaces.messaging.api.logger;

import com.sap.engine.interfaces.messaging.api.*;
import com.sap.engine.interfaces.messaging.api.exception.*;
import com.sap.engine.interfaces.messaging.api.message.MessageData;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;
import com.sap.engine.interfaces.messaging.api.version.MessageHeader;
import java.util.Map;

/**
 * Gives how long the message log keeps a message.
 */
public interface MessageLogRetentionProvider {

    int getMessageRetentionPeriod(Message message);
}
