/*
 * Exception for authentication failures. Both constructors set severity to Level.ERROR after the
 * base constructor runs, which replaces any severity that ClientServerException assigned.
 */
package com.sap.aii.ib.core.login;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ClientServerException;

public class UserAuthenticationException extends ClientServerException
{

	private static final long serialVersionUID	= 42;

	public UserAuthenticationException(BabelMessage msg)
	{
		super(msg);
		setSeverity(Level.ERROR);
	}

	public UserAuthenticationException(BabelMessage msg, Throwable th)
	{
		super(msg, th);
		setSeverity(Level.ERROR);
	}

}
