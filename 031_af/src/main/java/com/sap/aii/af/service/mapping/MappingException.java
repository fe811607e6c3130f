/*
 * The failure of a mapping run. As a MessagingException subtype, it is caught by handlers for that
 * type too; the cause is optional.
 */
package com.sap.aii.af.service.mapping;

public class MappingException extends com.sap.engine.interfaces.messaging.api.exception.MessagingException
{
	private static final long serialVersionUID = 1L;

	public MappingException(String message)
	{
		super(message);
	}

	public MappingException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
