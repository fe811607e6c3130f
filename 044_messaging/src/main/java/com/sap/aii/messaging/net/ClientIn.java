package com.sap.aii.messaging.net;

import java.io.IOException;

/**
 * Interface that handles the communication details of sending a message across the transport 
 * using an one-way (in-only) invocation.
 * Returns after sending the message.
 */
public interface ClientIn
{
  /**
   * Returns once the message has been sent; no response is given back.
   */
  public void send(TransportMessage msg,
                   Endpoint              endpoint)
    throws IOException, ClassNotFoundException, TransportException;
}
