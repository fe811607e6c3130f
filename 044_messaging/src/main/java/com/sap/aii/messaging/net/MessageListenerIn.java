package com.sap.aii.messaging.net;

import java.io.IOException;

/**
 * The MessageListenerIn interface is implied by all implementaions of objects
 * that are used to listen on incoming transport messages.
 * 
 */

public interface MessageListenerIn {

	/**
	 * Process the incoming message.
     *
     * @param message           transport message to be processed
     */
    public void onMessage(TransportMessage message) throws IOException, TransportException;

}
