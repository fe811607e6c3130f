package com.sap.aii.af.service.administration.api;

/**
 * Unchecked: the adapter registry raises it undeclared to adapters.
 */
public class AdapterCallbackUnknownException extends RuntimeException
{
	/**
	 * Changing this makes previously serialized instances unreadable on deserialization.
	 */
	private static final long serialVersionUID = 1L;

	public AdapterCallbackUnknownException(String message)
	{
		super(message);
	}

	public AdapterCallbackUnknownException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
