package com.sap.engine.interfaces.messaging.api.listener;

import com.sap.engine.interfaces.messaging.api.exception.*;

import com.sap.engine.interfaces.messaging.api.*;

/**
 * Listener interface to receive messages asynchronously.
 * <br>This interface is implemented by the client and called by
 * the Messaging Services component to notify the client about
 * an incoming message.
 */
public interface MessageListener {
	
	/**
	 * Notify the listener about an incoming message.
	 * @param   message   The received message
	 */
	public void onMessage(Message message) throws MessagingException;
}
