/*
 * Contract for registering an in-out or in-only message listener for an endpoint, with no stop
 * operations.
 */
package com.sap.aii.messaging.net;

public interface ServerSync {

  public void startListenerInOut(Endpoint endpoint, MessageListenerInOut listener) throws TransportException;

  public void startListenerIn(Endpoint endpoint, MessageListenerIn listener) throws TransportException;

}
