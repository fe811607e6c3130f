/*
 * Exception for a refused update; it is built from a BabelMessage or a wrapped cause, each passed
 * straight to ClientServerException.
 */
package com.sap.aii.ib.core.oa;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.ClientServerException;

public class UpdateRefusedException extends ClientServerException
{
  private static final long serialVersionUID = 42;

  public UpdateRefusedException(BabelMessage msg)
  {
    super(msg);
  }

  public UpdateRefusedException(Throwable th)
  {
    super(th);
  }
}
