package com.sap.engine.interfaces.messaging.spi.transport;

/**
 * A connection that receives messages from a transport (a listener on a queue or an URL).
 */
public interface ServerConnection {

    String getName();

    boolean isStarted();

    void start() throws com.sap.engine.interfaces.messaging.api.exception.MessagingException;

    /** hands what a transport received to the messaging system as an inbound message */
    void receive(String profile, TransportPackage transportPackage, Endpoint callbackEndpoint, Credential replyCredential)
            throws com.sap.engine.interfaces.messaging.api.exception.MessagingException;

    /** hands what a transport received to the messaging system and returns the reply package (null if none) */
    TransportPackage request(String profile, TransportPackage transportPackage, Endpoint callbackEndpoint, Credential replyCredential)
            throws com.sap.engine.interfaces.messaging.api.exception.MessagingException;
}
