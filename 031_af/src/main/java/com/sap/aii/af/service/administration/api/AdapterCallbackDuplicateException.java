package com.sap.aii.af.service.administration.api;

public class AdapterCallbackDuplicateException extends AdminException
{
	private static final long serialVersionUID = 1L;

	public AdapterCallbackDuplicateException(String message)
	{
		super(message);
	}

	public AdapterCallbackDuplicateException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
