package com.sap.aii.af.ra.cci;

import com.sap.engine.interfaces.messaging.api.Message;

import javax.resource.cci.Record;

/**
 * The interface inherits {@link Record} and {@link Message} and provides
 * methods to set and get messages.
 */

public interface XIMessageRecord
	extends Record, Message {

	/**
	 * Sets the message.
	 * The message can be read back with {@link #getXIMessage}.
	 * 
	 * @param message the message to set
	 */
	void setXIMessage(Message message);

	/**
	 * Returns the message.
	 * 
	 * @return Message message itself
	 */
	Message getXIMessage();
}
