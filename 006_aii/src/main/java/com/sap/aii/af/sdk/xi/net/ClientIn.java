package com.sap.aii.af.sdk.xi.net;

import java.io.IOException;

/**
 * The client synchronous one-way mode interface for Adapter Framework transport
 * clients. The call sends one message as part of an operation with one input
 * message and no data being expected back.
 */
public interface ClientIn {
    /**
     * Sends a message to an endpoint over a particular protocol. Message
     * formatting depends on the protocol's header serializer. This call blocks
     * until the message was sent.
     * 
     * @param msg A message.
     * @param endpoint The partner's endpoint which is addressed.
     * 
     * @exception TransportException Thrown when the message could not be
     *                serialized.
     * @exception IOException Thrown when there was a network or communication
     *                error.
     * @exception ClassNotFoundException Thrown when the payload class is not
     *                found during serialization.
     */
    void send(TransportMessage msg, Endpoint endpoint) throws IOException, ClassNotFoundException, TransportException;
}
