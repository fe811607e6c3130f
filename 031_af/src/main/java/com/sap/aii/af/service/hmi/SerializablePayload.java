package com.sap.aii.af.service.hmi;

import java.io.Serializable;

/**
 * The answer payload of an adapter access call as the HMI method sends it back to the client:
 * the bytes, the payload type ("xml", "text/plain" or "any") and, for text, the encoding.
 */
public class SerializablePayload implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * The array is kept and handed out as given, not copied, so a change made by either side shows
	 * in both.
	 */
	private final byte[] content;
	private final String type;
	private final String encoding;

	public SerializablePayload(byte[] content, String type, String encoding)
	{
		this.content = content;
		this.type = type;
		this.encoding = encoding;
	}

	public byte[] getContent()
	{
		return content;
	}

	public String getType()
	{
		return type;
	}

	public String getEncoding()
	{
		return encoding;
	}
}
