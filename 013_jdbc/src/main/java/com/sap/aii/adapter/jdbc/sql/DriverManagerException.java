package com.sap.aii.adapter.jdbc.sql;

import com.sap.aii.af.lib.util.ChainedException;

/**
 * Exception thrown when the <code>DriverManager</code> fails to
 * establish a connection.
 */
public class DriverManagerException extends ChainedException
{
	/**
	 * Constructors are protected so only this package or subclasses raise the exception.
	 */
	protected DriverManagerException(String message)
	{
		super(message);
	}

	protected DriverManagerException(String message, Throwable linkedException)
	{
		super(message, linkedException);
	}
}
