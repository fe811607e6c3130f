package com.sap.aii.af.service.administration.api;

/**
 * Unchecked: the adapter registry and the monitoring manager raise it undeclared to adapters and
 * the status monitor.
 */
public class AdapterNotRegisteredException extends RuntimeException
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
