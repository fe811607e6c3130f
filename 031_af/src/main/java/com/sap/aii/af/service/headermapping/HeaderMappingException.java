/*
 * A checked exception holding a message and an optional cause, both passed unchanged to
 * Exception's constructors.
 */
package com.sap.aii.af.service.headermapping;

public class HeaderMappingException extends Exception
{
	private static final long serialVersionUID = 1L;

	public HeaderMappingException(String message)
	{
		super(message);
	}

	public HeaderMappingException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
