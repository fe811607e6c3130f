/*
 * A checked AdminException for an unknown channel. ChannelStatusCallback.getChannelStatus declares
 * it, so callers of that method must handle it.
 */
package com.sap.aii.af.service.administration.api.monitoring;

import com.sap.aii.af.service.administration.api.AdminException;

public class ChannelUnknownException extends AdminException
{
	private static final long serialVersionUID = 1L;

	public ChannelUnknownException(String message)
	{
		super(message);
	}

	public ChannelUnknownException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
