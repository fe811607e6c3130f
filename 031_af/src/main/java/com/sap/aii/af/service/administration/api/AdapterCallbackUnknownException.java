package com.sap.aii.af.service.administration.api;

public class AdapterCallbackUnknownException extends AdminException
{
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
