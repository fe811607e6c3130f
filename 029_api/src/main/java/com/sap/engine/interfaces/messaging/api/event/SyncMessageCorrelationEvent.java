/*
 * Callback invoked when a synchronous response is matched to its request; it receives the key and
 * status data of both messages.
 */
package com.sap.engine.interfaces.messaging.api.event;

import com.sap.engine.interfaces.messaging.api.*;
import com.sap.engine.interfaces.messaging.api.exception.*;
import com.sap.engine.interfaces.messaging.api.systemstatus.StatusCollectorData;
import java.util.Map;

/**
 * A synchronous response was correlated to its request.
 */
public interface SyncMessageCorrelationEvent extends EventCallback {

    void onSyncMessageCorrelation(MessageKey requestMsgKey, StatusCollectorData requestData, MessageKey responseMsgKey, StatusCollectorData responseData);
}
