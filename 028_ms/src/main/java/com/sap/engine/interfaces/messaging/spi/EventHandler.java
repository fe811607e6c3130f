package com.sap.engine.interfaces.messaging.spi;

import com.sap.engine.interfaces.messaging.api.*;
import com.sap.engine.interfaces.messaging.api.exception.*;
import com.sap.engine.interfaces.messaging.api.message.MessageData;
import com.sap.engine.interfaces.messaging.spi.transport.Credential;
import com.sap.engine.interfaces.messaging.spi.transport.Endpoint;
import com.sap.engine.interfaces.messaging.spi.transport.TransportBody;
import com.sap.engine.interfaces.messaging.spi.transport.TransportPackage;

/**
 * The protocol side of the messaging system: one handler per protocol (registered with
 * MSAdmin/SPIAccess.registerEventHandler) makes its messages and is called at each step of
 * their way (send, call, transmit, receive, request, deliver, acknowledgements).
 */
public abstract class EventHandler {

    /** makes an outbound message */
    public abstract TransportableMessage onCreateMessage(Party fromParty, Party toParty, Service fromService,
            Service toService, Action action) throws MessagingException;

    /** makes an outbound message with the given message id */
    public TransportableMessage onCreateMessage(Party fromParty, Party toParty, Service fromService,
            Service toService, Action action, String messageId) throws MessagingException {
        // The five-argument factory runs first. The id only replaces its key afterwards.
        TransportableMessage m = onCreateMessage(fromParty, toParty, fromService, toService, action);
        // With a null id the key the handler made is kept.
        if (messageId != null) {
            // Keeps the direction of the key the handler made, or OUTBOUND if it made none.
            m.setMessageKey(new MessageKey(messageId, m.getMessageKey() == null ? MessageDirection.OUTBOUND
                    : m.getMessageKey().getDirection()));
        }
        return m;
    }

    /** turns the password references of this protocol's credentials into the credential; none by default */
    public com.sap.engine.interfaces.messaging.spi.transport.CredentialReferenceResolver getCredentialReferenceResolver() {
        // Null means this protocol's credentials hold no references to resolve.
        return null;
    }

    /** reads an inbound message from what a transport received */
    public abstract TransportableMessage onCreateMessage(TransportPackage pkg, Endpoint endpoint, Credential credential)
            throws MessagingException;

    /**
     * a transport package could not be read; the handler may answer the sender with its own error
     * message, or null when it has none
     */
    public TransportableMessage onCreateMessageError(TransportPackage pkg, Endpoint endpoint, Credential credential,
            MessagingException error) throws MessagingException {
        // By default there is no error answer.
        return null;
    }

    /** makes a stored message again from its properties and body */
    public abstract TransportableMessage onRestoreMessage(MessageProperties props, TransportBody body)
            throws MessagingException;

    /**
     * The step hooks do nothing by default, so a handler overrides only the steps it needs.
     */
    public void onSend(Services services, TransportableMessage message) throws MessagingException {
    }

    public TransportableMessage onCall(Services services, TransportableMessage message) throws MessagingException {
        // Returns the same instance unless overridden.
        return message;
    }

    public void onTransmit(Services services, TransportableMessage message) throws MessagingException {
    }

    public void onReceive(Services services, TransportableMessage message) throws MessagingException {
    }

    public TransportableMessage onRequest(Services services, TransportableMessage message) throws MessagingException {
        return message;
    }

    /**
     * The default ignores the time of the last delivery and the delivery counter.
     */
    public void onDeliver(Services services, TransportableMessage message, long timeOfLastDelivery,
            int deliveryCounter) throws MessagingException {
    }

    /** a message could not be delivered; the handler may answer with an error message */
    public void onError(Services services, TransportableMessage message, DeliveryException error)
            throws MessagingException {
    }

    public void onApplicationAck(Services services, MessageKey messageKey) throws MessagingException {
    }

    public void onApplicationErrorAck(Services services, MessageKey messageKey, Exception error)
            throws MessagingException {
    }

    public void onDeliveryAck(Services services, MessageKey messageKey) throws MessagingException {
    }

    public void onDeliveryErrorAck(Services services, MessageKey messageKey, Exception error)
            throws MessagingException {
    }

    /**
     * Lists the acknowledgement types that cannot be given. The default ignores them.
     */
    public void onAckNotSupported(Services services, MessageKey messageKey, AckType[] acksNotSupported)
            throws MessagingException {
    }

    /** the serialization context of the protocol's messages (protocol, direction, sequence) */
    public SerializationContext getSerializationContextDefinition() {
        // A new instance on every call, not a shared one.
        return new SerializationContextImpl();
    }

    public String getSerializationContextFromMessageData(MessageData messageData) {
        // Delegates to the static helper of SerializationContextImpl.
        return SerializationContextImpl.getMonitoringContext(messageData);
    }

    /** payloads are made by protocols that have them */
    public Payload createPayload() {
        // Throws UnsupportedOperationException unless overridden, so payloads can only be made
        // through a handler whose protocol overrides these methods.
        throw new UnsupportedOperationException();
    }

    public TextPayload createTextPayload() {
        throw new UnsupportedOperationException();
    }

    public XMLPayload createXMLPayload() {
        throw new UnsupportedOperationException();
    }
}
