/*
 * Declares the XMB service base URI and an ApplicationService whose perform ignores the incoming
 * context and always returns null.
 */
package com.sap.aii.messaging.srt.xmb;

import com.sap.aii.messaging.mo.MessageContext;
import com.sap.aii.messaging.srt.ApplicationService;
import com.sap.aii.messaging.srt.BubbleException;

public class XMBServiceApplication implements ApplicationService
{
	public static final String XMB_SERVICE_URI = "http://sap.com/xi/xmb/service/";

	public XMBServiceApplication()
	{
	}

	public MessageContext perform(MessageContext in) throws BubbleException
	{
		return null;
	}
}
