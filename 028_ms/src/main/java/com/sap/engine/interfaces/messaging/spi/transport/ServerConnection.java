package com.sap.engine.interfaces.messaging.spi.transport;

/**
 * A connection that receives messages from a transport (a listener on a queue or an URL).
 */
public interface ServerConnection {

    String getName();

    boolean isStarted();

    void start() throws com.sap.engine.interfaces.messaging.api.exception.MessagingException;
}
