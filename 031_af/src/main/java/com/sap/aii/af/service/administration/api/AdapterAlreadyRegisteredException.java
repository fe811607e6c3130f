package com.sap.aii.af.service.administration.api;

/**
 * Unchecked, an AdminRuntimeException: the file and JDBC adapters register undeclared and take a
 * failed registration as the AdminRuntimeException they trace and rethrow.
 */
public class AdapterAlreadyRegisteredException extends AdminRuntimeException
{
	/**
	 * Changing this makes instances serialized under the old value unreadable, as Java
	 * serialization rejects a mismatch.
	 */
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
