/*
 * A checked exception with a message and an optional cause, both handed unchanged to Exception's
 * constructors.
 */
package com.sap.aii.af.service.sld;

public class SldLockException extends Exception
{
	private static final long serialVersionUID = 1L;

	public SldLockException(String message)
	{
		super(message);
	}

	public SldLockException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
