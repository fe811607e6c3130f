package com.sap.aii.ib.core.login;

import com.sap.aii.utilxi.log.api.Level;
import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ClientServerException;

/**
 * Exception that is thrown in Authorisation requests whenever the requested user
 * does not have specific permissions  
 */
public class UserAuthorizationException extends ClientServerException
{

  private static final long serialVersionUID = 42;

  public UserAuthorizationException(BabelMessage msg)
  {
    super(msg);
    // Every construction prints the current stack trace to standard error before the severity is
    // set to WARNING.
    Thread.dumpStack();
    setSeverity(Level.WARNING);

  }

  public UserAuthorizationException(BabelMessage msg, Throwable th)
  {
    super(msg, th);
    Thread.dumpStack();
    setSeverity(Level.WARNING);

  }

}
