package com.sap.aii.af.service.api;

import java.io.InputStream;

/** An XML document as payload. */
public class XMLPayload extends Payload
{
	public XMLPayload(InputStream content)
	{
		super(content);
	}
}
