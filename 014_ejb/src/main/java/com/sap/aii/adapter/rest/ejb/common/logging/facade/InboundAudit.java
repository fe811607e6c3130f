package com.sap.aii.adapter.rest.ejb.common.logging.facade;

import com.sap.aii.adapter.rest.ejb.common.config.annotations.Label;

/**
 * Audit log messages defined for inbound processing.
 *
 */
public interface InboundAudit extends Audit {

	/**
	 * Report sending of the message on to message processor
	 */
	@Label(text = "Sending message to message processor")
	void sendingMessage();

	/**
	 * Append error sending message
	 * 
	 * @param error
	 *            The exception message
	 */
	@Label(text = "Error from message processor: {0}")
	void errorSendingMessage(String error);
}
