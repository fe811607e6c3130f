/*
 * Public-field record of what is kept about a message beside its body, from which an event handler
 * rebuilds the message. It covers keys and ids, routing, endpoint, credential, headers, timing,
 * sequence, retry and passport data.
 */
package com.sap.engine.interfaces.messaging.spi;

import com.sap.engine.interfaces.messaging.api.DeliverySemantics;
import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.spi.transport.Credential;
import com.sap.engine.interfaces.messaging.spi.transport.Endpoint;
import com.sap.engine.interfaces.messaging.spi.transport.TransportHeaders;

import java.io.Serializable;

/**
 * The properties of a message the messaging system keeps beside its body: what the store reads
 * back to restore a message (EventHandler.onRestoreMessage).
 */
public class MessageProperties implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    public MessageKey messageKey;
    public String refToMessageId;
    public String conversationId;
    public String correlationId;
    public String scenarioIdentifier;
    public String sequenceId;
    public DeliverySemantics deliverySemantics;
    public KeyFields keyFields;
    public Endpoint endpoint;
    public Credential credential;
    public TransportHeaders headers;
    /**
     * The value -1 marks a time that has not been set, and all four long times start there. The
     * int counters, wasEdited and retryInterval start at Java's zero defaults instead.
     */
    public long timeSent = -1;
    public long timeReceived = -1;
    public long validUntil = -1;
    public long persistUntil = -1;
    public int sequenceNumber;
    public int versionNumber;
    public boolean wasEdited;
    public int retries;
    public long retryInterval;
    public String ppUserName;
    public byte[] ppHash;
    public byte[] dsrPassportBytes;

    /**
     * Object.clone copies the fields shallowly, so the copy shares every referenced object,
     * including the ppHash and dsrPassportBytes arrays, with the original.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
