package com.sap.aii.af.service.api;

import java.io.InputStream;

/** A plain text as payload, with the character encoding of its bytes. */
public class TextPayload extends Payload
{
	private final String encoding;

	public TextPayload(InputStream content, String encoding)
	{
		super(content);
		this.encoding = encoding;
	}

	public String getEncoding()
	{
		return encoding;
	}
}
