package com.sap.aii.af.service.api;

import java.io.InputStream;

/**
 * The content of a message that is sent to or received from an adapter through the adapter
 * access.
 */
public abstract class Payload
{
	private final InputStream content;

	protected Payload(InputStream content)
	{
		this.content = content;
	}

	public InputStream getContent()
	{
		return content;
	}
}
