package com.sap.aii.messaging.net;

import java.io.IOException;

/**
 * The MessageListenerInOut interface is implied by all implementaions of
 * objects that are used to use transport messages in-out. It differs from the
 * in only interface in that it returns a response message.
 */

public interface MessageListenerInOut {

	/**
	 * Process the incoming message and return the response.
	 * 
	 * @param request
	 *            transport request to be processed
	 * @return transport message to be returned
	 */
	public TransportMessage onMessage(TransportMessage request) throws IOException, TransportException;

}
