/*
 * Callback that receives, in one array per call, the keys of the messages that were archived.
 */
package com.sap.engine.interfaces.messaging.api.event;

import com.sap.engine.interfaces.messaging.api.*;
import com.sap.engine.interfaces.messaging.api.exception.*;
import com.sap.engine.interfaces.messaging.api.systemstatus.StatusCollectorData;

/**
 * Messages were archived.
 */
public interface MessagesArchivedEvent extends EventCallback {

    void onMessagesArchived(MessageKey[] messageKeys);
}
