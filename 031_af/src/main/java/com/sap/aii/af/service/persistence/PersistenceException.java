package com.sap.aii.af.service.persistence;

/**
 * Thrown when {@link GenericPersistence} cannot store, read or delete objects.
 */
public class PersistenceException extends Exception
{
	private static final long serialVersionUID = 1L;

	public PersistenceException(String message)
	{
		super(message);
	}

	/**
	 * The cause goes into Throwable's own chain, unlike MonitorException, which keeps it in a
	 * separate field.
	 */
	public PersistenceException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
