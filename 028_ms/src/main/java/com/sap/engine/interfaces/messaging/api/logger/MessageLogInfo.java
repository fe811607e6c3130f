/*
 * Read-only pointer to one logged version of a message: the message's key and the location (stage)
 * at which that version was logged.
 */
package com.sap.engine.interfaces.messaging.api.logger;

import com.sap.engine.interfaces.messaging.api.*;
import com.sap.engine.interfaces.messaging.api.exception.*;
import com.sap.engine.interfaces.messaging.api.message.MessageData;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;
import com.sap.engine.interfaces.messaging.api.version.MessageHeader;
import java.util.Map;

/**
 * Where a logged message version stands.
 */
public interface MessageLogInfo {

    MessageKey getMessageKey();

    String getLocation();
}
