package com.sap.aii.af.sdk.xi.net;

/**
 * A server needs the following interface. With this interface the server can register listeners.
 * A listener is associated with an URL. Messages arriving at this URL are directed to
 * the associated listener. This means, the listener is called with the incoming message
 * by the method onMessage().
 * There exist two different types of listeners: MessageListenerIn the simpler one is
 * used for one-way communication, where a synchronous response (like SOAP-Mime) is not allowed.
 * In the more general case the listener also returns an output message, which is send back to the client.
 * This happens within the caller's thread.
 */
public interface ServerAsync
{
    /**
     * returns a response message within the calling thread.
     */
    public void startListenerInOut(Endpoint endpoint, MessageListenerInOut listener) throws TransportException;

    /**
     * does not return a message. Message transport is asynchronous.
     */
    public void startListenerIn(Endpoint endpoint, MessageListenerIn listener) throws TransportException;

    /**
     * stopListener removes the listener from the registered listeners list.
     */
    public void stopListener(Endpoint endpoint) throws TransportException;

    /**
     * stops the server.
     */
    public void stopServer() throws TransportException;
}
