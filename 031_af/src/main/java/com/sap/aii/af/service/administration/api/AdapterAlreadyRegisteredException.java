package com.sap.aii.af.service.administration.api;

public class AdapterAlreadyRegisteredException extends AdminException
{
	private static final long serialVersionUID = 1L;

	public AdapterAlreadyRegisteredException(String message)
	{
		super(message);
	}

	public AdapterAlreadyRegisteredException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
