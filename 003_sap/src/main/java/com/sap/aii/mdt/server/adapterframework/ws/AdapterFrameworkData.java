package com.sap.aii.mdt.server.adapterframework.ws;

import com.sap.engine.interfaces.messaging.api.message.MessageData;

import java.io.Serializable;

/** One message found by a search of the message-monitoring bean: the messaging system's data of it. */
public class AdapterFrameworkData implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Serializing this object serializes this field too, which fails if the runtime MessageData
	 * object is not Serializable.
	 */
	private final MessageData messageData;

	public AdapterFrameworkData(MessageData messageData) {
		this.messageData = messageData;
	}

	public MessageData getMessageData() {
		return messageData;
	}
}
