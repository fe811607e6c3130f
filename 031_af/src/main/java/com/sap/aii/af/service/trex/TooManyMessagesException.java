/*
 * Checked exception that carries a message and, through its second constructor, the cause that
 * getCause returns.
 */
package com.sap.aii.af.service.trex;

public class TooManyMessagesException extends Exception
{
	private static final long serialVersionUID = 1L;

	public TooManyMessagesException(String message)
	{
		super(message);
	}

	public TooManyMessagesException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
