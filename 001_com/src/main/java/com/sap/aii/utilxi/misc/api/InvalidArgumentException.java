package com.sap.aii.utilxi.misc.api;

/**
 * A <b>non checked</b> exception that should be thrown when some
 * method parameter is not valid. It could be an invalid
 * value etc. This is general purpose exception and it
 * does not take any special criteria into account for
 * details. The message that states , which argument is
 * invalid should be very clearly and detailed so that it is easy
 * to figure out what problem occured and how to prevent so. If 
 * you require some specific criterias check for this exceptions
 * then use/create some other exception.
 * 
 */


public class InvalidArgumentException extends InvalidCallException
{
  /**
   * The key name below is spelled "INVALLD"; it must match the resource bundle entry exactly.
   */
  private static final String RB = "com.sap.aii.utilxi.misc.api.rb_exception.";
  
  private static final long serialVersionUID = 42L;

  public InvalidArgumentException(BabelMessage mess) 
  {
    super(mess);
  }

    public InvalidArgumentException(String parameterName, Object value)
    {
      // The parameter name and rejected value are the message arguments, in that order.
      super(new BabelMessage(RB + "MESS_INVALLD_PARAMETER_VALUE", 
          parameterName, value));
    }

  public InvalidArgumentException(String parameterName, Object value, Throwable e)
  {
    super(new BabelMessage(RB + "MESS_INVALLD_PARAMETER_VALUE",
                             parameterName, value), e);
  }

  public InvalidArgumentException(BabelMessage mess, Throwable e) 
  {
    super(mess, e);
  }
}
