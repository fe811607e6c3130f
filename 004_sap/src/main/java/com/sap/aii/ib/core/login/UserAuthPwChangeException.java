/*
 * Adds only a distinct type to UserAuthenticationException, so both of its constructors inherit
 * the ERROR severity.
 */
package com.sap.aii.ib.core.login;

import com.sap.aii.utilxi.misc.api.BabelMessage;

public class UserAuthPwChangeException
	extends UserAuthenticationException
{

	private static final long serialVersionUID	= 42;

	public UserAuthPwChangeException(BabelMessage msg)
	{
		super(msg);
	}

	public UserAuthPwChangeException(BabelMessage msg, Throwable th)
	{
		super(msg, th);
	}

}
