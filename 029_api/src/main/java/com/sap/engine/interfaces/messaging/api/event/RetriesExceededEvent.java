/*
 * Callback invoked with the message key and error data when a message has used up all its retries.
 */
package com.sap.engine.interfaces.messaging.api.event;

import com.sap.engine.interfaces.messaging.api.*;
import com.sap.engine.interfaces.messaging.api.exception.*;
import com.sap.engine.interfaces.messaging.api.systemstatus.StatusCollectorData;

/**
 * A message used up its retries.
 */
public interface RetriesExceededEvent extends EventCallback {

    void onRetriesExceeded(MessageKey messageKey, MessageErrorData errorData);
}
