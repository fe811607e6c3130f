/*
 * Callback told when a synchronous message's status changes; it receives the message key and the
 * collected status data and may throw EventAccessException.
 */
package com.sap.engine.interfaces.messaging.api.event;

import com.sap.engine.interfaces.messaging.api.*;
import com.sap.engine.interfaces.messaging.api.exception.*;
import com.sap.engine.interfaces.messaging.api.systemstatus.StatusCollectorData;
import java.util.Map;

/**
 * The status of a synchronous message changed.
 */
public interface MessageStatusSyncEvent extends EventCallback {

    void onMessageStatusSyncChange(MessageKey messageKey, StatusCollectorData data) throws EventAccessException;
}
