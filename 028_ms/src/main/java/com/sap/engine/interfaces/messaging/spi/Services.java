/*
 * Declares what the messaging system offers an event handler for its connection: passing
 * TransportableMessage objects out and in, with or without a returned message, delivering
 * messages, errors and acknowledgements, fetching a stored Message by its key, and scheduling
 * TimedEvent work. getEnvironment gives the ServiceEnvironment view, and createNewServicesObject
 * yields a further Services instance.
 */
package com.sap.engine.interfaces.messaging.spi;

import com.sap.engine.interfaces.messaging.api.*;
import com.sap.engine.interfaces.messaging.api.exception.*;
import com.sap.engine.interfaces.messaging.spi.transport.*;

/**
 * What the messaging system does for an event handler on the connection it serves.
 */
public interface Services {

    String getConnectionName();

    void modifyConnectionName(String connectionName);

    boolean connectionExists(String connectionName);

    Services createNewServicesObject();

    String getCurrentUser();

    boolean isMessageBlocked(MessageKey messageKey);

    void activatePrincipalPropagation(TransportableMessage message) throws MessagingException;

    void send(TransportableMessage message) throws MessagingException;

    TransportableMessage call(TransportableMessage message) throws MessagingException;

    void receive(TransportableMessage message) throws MessagingException;

    TransportableMessage request(TransportableMessage message) throws MessagingException;

    void deliver(Message message) throws MessagingException;

    /**
     * This overload hands on a DeliveryException where the other one takes a Message, so both
     * outcomes of a delivery go through the same name.
     */
    void deliver(DeliveryException exception) throws MessagingException;

    void deliverAck(Message ackMessage) throws MessagingException;

    TransportPackage transmit(TransportableMessage message) throws MessagingException;

    Message retrieve(MessageKey messageKey) throws MessagingException;

    void setTimer(TimedEvent event, long time) throws MessagingException;

    /**
     * Unlike the two-argument form, this one also names the EventHandler that the TimedEvent is
     * set for.
     */
    void setTimer(EventHandler handler, TimedEvent event, long time) throws MessagingException;

    ServiceEnvironment getEnvironment();
}
