/*
 * Callback told when a message is persisted; it receives the key, addressing fields, properties
 * keyed by MessagePropertyKey, and main payload.
 */
package com.sap.engine.interfaces.messaging.api.event;

import com.sap.engine.interfaces.messaging.api.*;
import com.sap.engine.interfaces.messaging.api.exception.*;
import com.sap.engine.interfaces.messaging.api.systemstatus.StatusCollectorData;
import java.util.Map;

/**
 * A message was persisted.
 */
public interface MessagePersistedEvent extends EventCallback {

    void onMessagePersisted(MessageKey messageKey, AddressingFields addressingFields, Map<MessagePropertyKey, String> messageProperties, Payload mainPayload) throws EventAccessException;
}
