package com.sap.aii.adapter.rest.ejb.common.logging.facade;

import com.sap.aii.adapter.rest.ejb.common.config.annotations.Label;

/**
 * Audit log messages defined for outbound processing.
 *
 */
public interface OutboundAudit extends Audit {
	/**
	 * Audit logging received asynchronous message from SAP PI
	 */
	@Label(text = "Received asynchronous message")
	void receivedAsyncMessage();

	/**
	 * Audit logging received synchronous message from SAP PI
	 */
	@Label(text = "Received synchronous message")
	void receivedSyncMessage();

	/**
	 * Audit message processing error
	 * 
	 * @param error
	 *            Error message
	 */
	@Label(text = "Error during message processing: {0}")
	void processingError(String error);
}
