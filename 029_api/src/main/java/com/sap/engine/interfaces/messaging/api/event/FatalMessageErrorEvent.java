/*
 * Callback invoked with a message's key and its error data when that message ends in a fatal
 * error.
 */
package com.sap.engine.interfaces.messaging.api.event;

import com.sap.engine.interfaces.messaging.api.*;
import com.sap.engine.interfaces.messaging.api.exception.*;
import com.sap.engine.interfaces.messaging.api.systemstatus.StatusCollectorData;

/**
 * A message ended in a fatal error.
 */
public interface FatalMessageErrorEvent extends EventCallback {

    void onFatalMessageError(MessageKey messageKey, MessageErrorData errorData);
}
