/*
 * Exception for login service failures, carrying a BabelMessage, a cause, or both. Each
 * constructor only passes its arguments on to ClientServerException.
 */
package com.sap.aii.ib.core.login;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ClientServerException;

public class LoginServiceException extends ClientServerException
{

	private static final long serialVersionUID	= 42;

	public LoginServiceException(BabelMessage msg)
	{
		super(msg);
	}

	public LoginServiceException(Throwable t)
	{
		super(t);
	}

	public LoginServiceException(BabelMessage msg, Throwable t)
	{
		super(msg, t);
	}
}
