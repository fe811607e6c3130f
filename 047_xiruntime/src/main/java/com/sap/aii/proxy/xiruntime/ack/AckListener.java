/*
 * Callback through which an acknowledgement is delivered as an AckMessage.
 */
package com.sap.aii.proxy.xiruntime.ack;

public interface AckListener {
	
	void onAck(AckMessage ackMsg);
	
}
