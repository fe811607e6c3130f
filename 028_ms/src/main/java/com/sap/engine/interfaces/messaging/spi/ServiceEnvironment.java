package com.sap.engine.interfaces.messaging.spi;

import com.sap.engine.interfaces.messaging.api.*;
import com.sap.engine.interfaces.messaging.api.exception.*;
import com.sap.engine.interfaces.messaging.spi.transport.*;

/**
 * The connection an event handler works for and where replies go.
 */
public interface ServiceEnvironment {

    String getConnectionName();

    void setConnectionName(String connectionName);

    /**
     * Returns the endpoint where replies for this profile and transport go on this connection.
     */
    Endpoint getCallbackEndpoint(String profile, Transport transport);

    boolean isMessageBlocked(MessageKey messageKey);
}
