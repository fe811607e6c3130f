package com.sap.aii.af.sdk.xi.net;

import java.io.IOException;

/**
 * The client synchronous two-way mode interface for transport clients. The call
 * sends one message as part of an operation with one input message and one
 * output message being expected back.
 */
public interface ClientInOut {
    /**
     * Sends a message to an endpoint over a particular protocol. Message
     * formatting depends on the protocol's header serializer. This call blocks
     * until the message has been sent and the return message has been received.
     * 
     * @param msg The input message.
     * @param endpoint The partner's endpoint which is addressed.
     * 
     * @return The output message.
     * 
     * @exception TransportException Thrown when the message could not be
     *                serialized.
     * @exception IOException Thrown when there was a network or communication
     *                error.
     * @exception ClassNotFoundException Thrown when the payload class is not
     *                found during serialization.
     */
    TransportMessage call(TransportMessage msg, Endpoint endpoint) throws IOException, ClassNotFoundException,
            TransportException, IllegalAccessException, InstantiationException;
}
