package com.sap.aii.ib.bom.gen.container.access;

import com.sap.aii.utilxi.misc.api.ClientServerException;

/**
 * An exception thrown by any ContainerAccess provider
 */
public class ContainerAccessException extends ClientServerException
{
	/**
	 * Only wraps a cause, so the message and stack come from the underlying failure.
	 */
	public ContainerAccessException(Throwable cause)
	{
		super(cause);
	}
}
