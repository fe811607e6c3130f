/*
 * Extends the API Message with what the messaging system needs to move and keep a message: its
 * transport form as headers and body, setters for the routing data that Message only lets callers
 * read, the target Endpoint and the Credential to send with, and time limits for validity and
 * storage. It also carries sequence and version numbers, principal propagation data, priority, and
 * retry settings. Being Cloneable with a public clone lets holders of the interface copy a
 * message.
 */
package com.sap.engine.interfaces.messaging.spi;

import com.sap.engine.interfaces.messaging.api.*;
import com.sap.engine.interfaces.messaging.api.exception.*;
import com.sap.engine.interfaces.messaging.spi.transport.Credential;
import com.sap.engine.interfaces.messaging.spi.transport.Endpoint;
import com.sap.engine.interfaces.messaging.spi.transport.TransportBody;
import com.sap.engine.interfaces.messaging.spi.transport.TransportHeaders;

import java.util.Map;

/**
 * A message as the messaging system moves it: its transport form (headers and body), where it
 * goes, and what the store keeps of it.
 */
public interface TransportableMessage extends Message, Cloneable {

    /**
     * Object.clone is protected, so redeclaring it here as public is what makes copying callable
     * through this interface.
     */
    Object clone() throws CloneNotSupportedException;

    /**
     * Like clearBytes and getTransportHeaders, this declares MessageFormatException, so any access
     * to the transport form must handle it.
     */
    TransportBody getTransportBody() throws MessageFormatException;

    /** drops the transport form (body) of the message from memory */
    void clearBytes() throws MessageFormatException;

    TransportHeaders getTransportHeaders() throws MessageFormatException;

    MessageProperties getMessageProperties();

    SerializationContext getSerializationContextDefinition();

    Endpoint getEndpoint();

    void setEndpoint(Endpoint endpoint);

    Credential getCredential();

    void setCredential(Credential credential);

    void setMessageKey(MessageKey messageKey);

    void setAction(Action action);

    void setFromParty(Party party);

    void setToParty(Party party);

    void setFromService(Service service);

    void setToService(Service service);

    /**
     * setTimeSent and setValidUntil are the only setters in this interface that declare
     * InvalidParamException, so callers must handle it for these two times.
     */
    void setTimeSent(long timeSent) throws InvalidParamException;

    void setTimeReceived(long timeReceived);

    long getValidUntil();

    void setValidUntil(long validUntil) throws InvalidParamException;

    long getPersistUntil();

    void setPersistUntil(long persistUntil);

    int getSequenceNumber();

    void setSequenceNumber(long sequenceNumber);

    int getVersionNumber();

    void setVersionNumber(int versionNumber);

    void setMessageProcessingFeatures(MessageProcessingFeatures features);

    Map<MessagePropertyKey, String> getMessagePropertyMap();

    void setMessagePropertyMap(Map<MessagePropertyKey, String> properties);

    String getPrincipalPropagationUserName();

    void setPrincipalPropagationUserName(String userName);

    byte[] getPrincipalPropagationHash();

    void setPrincipalPropagationHash(byte[] hash);

    MessagePriority getMessagePriority();

    void setMessagePriority(MessagePriority priority);

    String getScenarioIdentifier();

    void setScenarioIdentifier(String scenarioIdentifier);

    /** how often delivery is retried */
    int getRetries();

    /** the time between two retries in milliseconds */
    long getRetryInterval();
}
