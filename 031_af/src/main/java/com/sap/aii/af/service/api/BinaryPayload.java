package com.sap.aii.af.service.api;

import java.io.InputStream;

/** A payload of any type, passed on as bytes. */
public class BinaryPayload extends Payload
{
	public BinaryPayload(InputStream content)
	{
		// The stream is handed to Payload as it is. This class adds nothing beyond its type.
		super(content);
	}
}
