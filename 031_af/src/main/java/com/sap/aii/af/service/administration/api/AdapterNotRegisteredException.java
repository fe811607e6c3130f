package com.sap.aii.af.service.administration.api;

/**
 * Unchecked, an AdminRuntimeException: the adapter registry and the monitoring manager raise it
 * undeclared to adapters and the status monitor; the adapter framework's listener takes a failed
 * status report as the AdminRuntimeException it traces and passes by.
 */
public class AdapterNotRegisteredException extends AdminRuntimeException
{
	/**
	 * Changing this makes instances serialized under the old value unreadable, because Java
	 * serialization rejects the mismatch.
	 */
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
