/*
 * Contract for asynchronous transport servers: register an in-only or in-out listener for an
 * endpoint, remove it, and shut the server down.
 */
package com.sap.aii.messaging.net;

public interface ServerAsync {

  public void startListenerIn(Endpoint endpoint, MessageListenerIn listener) throws TransportException;

  public void startListenerInOut(Endpoint endpoint, MessageListenerInOut listener) throws TransportException;

  public void stopListener(Endpoint endpoint) throws TransportException;

  public void stopServer() throws TransportException;

}
