package com.sap.aii.af.service.administration.api;

public class AdapterNotRegisteredException extends AdminException
{
	private static final long serialVersionUID = 1L;

	public AdapterNotRegisteredException(String message)
	{
		super(message);
	}

	public AdapterNotRegisteredException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
