package com.sap.aii.af.sdk.xi.srt.xmb;

import com.sap.aii.af.sdk.xi.mo.Message;
import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.mo.xmb.XMBMessageOperator;
import com.sap.aii.af.sdk.xi.srt.BubbleException;
import com.sap.aii.af.sdk.xi.srt.BubbleExceptionHandler;

/**
 * Logical routing exception handler. Marks the message
 * with a routing error code and the exception text.
 * 
 */
public class XMBLogicalRoutingExceptionHandler implements BubbleExceptionHandler {

	/**
	 * Contructor with default parameters.
	 */
	public XMBLogicalRoutingExceptionHandler() {
		super();
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.af.sdk.xi.srt.BubbleExceptionHandler#process(com.sap.aii.af.sdk.xi.mo.MessageContext, com.sap.aii.af.sdk.xi.srt.BubbleException)
	 */
	public MessageContext process(
		MessageContext inmc,
		BubbleException ex)
		throws BubbleException {
		Message in = inmc.getMessage();
		// Only the error code and error text are set; the message and context are otherwise
		// returned unchanged.
		XMBMessageOperator.setErrorCode(in, "ROUTING_ERROR");
		XMBMessageOperator.setErrorText(in, ex.toString());
		return inmc;
	}

}
