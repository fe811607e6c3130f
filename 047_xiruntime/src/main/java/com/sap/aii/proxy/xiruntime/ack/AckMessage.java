/*
 * Read-only view of one acknowledgement passed to AckListener.onAck: its kind, status and category
 * as AckConstant values, which acknowledgement kinds the receiver rejected, the referenced message
 * id, and error details.
 */
package com.sap.aii.proxy.xiruntime.ack;

import com.sap.guid.IGUID;

import java.io.Serializable;

public interface AckMessage extends Serializable {
	
	AckConstant getType();
	AckConstant getStatus();
	AckConstant getCategory();

	boolean applicationAckNotSupported();
	boolean applicationErrorAckNotSupported();
	boolean systemAckNotSupported();
	boolean systemErrorAckNotSupported();
	
	IGUID    getRefToMsgId();
	String   getRefToMsgIdAsString();
	
	String   getErrorCode();
	String[] getErrorParameters();
	String   getErrorText();
	
	String   getApplicationFaultMessage();
	String   getApplicationFaultMessageNamespace();
}
