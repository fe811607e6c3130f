package com.sap.aii.utilxi.misc.api;

/**
 * A <b>non checked</b> exception that should be thrown 
 * when an internal error occurs. This should normally
 * not happen.
 * <br>
 * Clients are discouraged from catching an exception of
 * this class or subclasses.
 * 
 */

public class InternalException extends BaseRuntimeException
{
  
  private static final long serialVersionUID = 420L;
  private static final String RB = "com.sap.aii.utilxi.misc.api.rb_exception.";

  public InternalException(String message) 
  {
    // The message text fills the generic INTERNAL_EXCEPTION resource key rather than being used
    // directly.
    super(new BabelMessage(RB + "INTERNAL_EXCEPTION", message));
  }

  public InternalException(String message, Throwable throwable)
  {
      super(new BabelMessage(RB + "INTERNAL_EXCEPTION", message), throwable);
  }
}
