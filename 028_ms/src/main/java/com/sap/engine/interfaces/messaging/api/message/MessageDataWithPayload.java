package com.sap.engine.interfaces.messaging.api.message;

import com.sap.engine.interfaces.messaging.api.*;
import com.sap.engine.interfaces.messaging.api.exception.*;
import com.sap.engine.interfaces.messaging.api.version.*;
import com.sap.engine.interfaces.messaging.spi.SerializationContext;
import java.util.List;

/**
 * Stored data of one message with the bytes of its main payload.
 */
public interface MessageDataWithPayload extends MessageData {

    /**
     * The main payload as raw bytes. The other data comes from MessageData.
     */
    byte[] getPayloadBytes();
}
