/*
 * Combines ping, pong, status and standard message interfaces into one type.
 */
package com.sap.aii.messaging.mo.ebxml;

public interface EbXMLMessage
	extends EbXMLPingMessage,
		EbXMLPongMessage,
		EbXMLStatusRequestMessage,
		EbXMLStatusResponseMessage,
		EbXMLStandardMessage {
}
