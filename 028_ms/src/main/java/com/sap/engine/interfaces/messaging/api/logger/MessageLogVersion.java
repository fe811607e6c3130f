/*
 * Read-only view of one logged version of a message. The key and location identify the version,
 * and it exposes that version's main payload, its attachments, its header and its property map
 * keyed by MessagePropertyKey.
 */
package com.sap.engine.interfaces.messaging.api.logger;

import com.sap.engine.interfaces.messaging.api.*;
import com.sap.engine.interfaces.messaging.api.exception.*;
import com.sap.engine.interfaces.messaging.api.message.MessageData;
import com.sap.engine.interfaces.messaging.spi.TransportableMessage;
import com.sap.engine.interfaces.messaging.api.version.MessageHeader;
import java.util.Map;

/**
 * One logged version of a message.
 */
public interface MessageLogVersion {

    MessageKey getMessageKey();

    String getLocation();

    Payload getMainPayload();

    Payload[] getAttachments();

    MessageHeader getMessageHeader();

    Map<MessagePropertyKey, String> getMessageProperties();
}
