/*
 * Handles a routing failure by marking the inbound message with error code ROUTING_ERROR and the
 * exception's text, then returns the same context instead of rethrowing.
 */
package com.sap.aii.messaging.srt.xmb;

import com.sap.aii.messaging.mo.Message;
import com.sap.aii.messaging.mo.MessageContext;
import com.sap.aii.messaging.mo.xmb.XMBMessageOperator;
import com.sap.aii.messaging.srt.BubbleException;
import com.sap.aii.messaging.srt.BubbleExceptionHandler;

public class XMBLogicalRoutingExceptionHandler implements BubbleExceptionHandler {
	
	public MessageContext process(MessageContext inmc,BubbleException ex) throws BubbleException {
		Message in=inmc.getMessage();
		XMBMessageOperator.setErrorCode(in,"ROUTING_ERROR");
		XMBMessageOperator.setErrorText(in,ex.toString());
		return inmc;
	}


}
