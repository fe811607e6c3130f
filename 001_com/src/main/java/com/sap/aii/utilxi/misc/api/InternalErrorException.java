package com.sap.aii.utilxi.misc.api;

import com.sap.aii.utilxi.log.api.Level;

/**
 * A <b>non checked</b> exception that should be thrown 
 * when an internal error occurs.
 * 
 */

public class InternalErrorException extends BaseRuntimeException
{
  
  private static final long serialVersionUID = 42L;
  
  public InternalErrorException(Throwable rootCause)
  {
    super(rootCause);
    // Every instance is marked FATAL, whichever constructor is used.
    setSeverity(Level.FATAL);
  }

  public InternalErrorException(BabelMessage bm)
  {
    super(bm);
    setSeverity(Level.FATAL);
  }

  public InternalErrorException(BabelMessage bm, Throwable rootCause)
  {
      super(bm, rootCause);
      setSeverity(Level.FATAL);
  }

}
