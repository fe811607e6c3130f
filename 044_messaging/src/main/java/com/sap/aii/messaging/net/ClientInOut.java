package com.sap.aii.messaging.net;

import java.io.IOException;

  /**
  * Interface that handles the communication details of sending a message across the transport
  * using an synchronous invocation.
  * Returns when either a response to the request message has arrived, or when an error occured on the transport.
  * Example is RPC request/response exchange or HTTP request-response.
  * Defines the client side of the In-Out Invocation pattern.
  */
public interface ClientInOut
{
  /**
   * Blocks until a response arrives or the transport fails; the response message is returned.
   */
  public TransportMessage call(TransportMessage msg,
                               Endpoint              endpoint)

    throws IOException, ClassNotFoundException, TransportException, IllegalAccessException, InstantiationException;
}
