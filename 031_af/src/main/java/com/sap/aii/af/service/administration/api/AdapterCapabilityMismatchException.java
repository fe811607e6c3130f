package com.sap.aii.af.service.administration.api;

public class AdapterCapabilityMismatchException extends AdminException
{
	private static final long serialVersionUID = 1L;

	public AdapterCapabilityMismatchException(String message)
	{
		super(message);
	}

	public AdapterCapabilityMismatchException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
