package com.sap.aii.util.misc.api;

/**
  *  Indicates a call of a method where an argument value is not valid.
  */
public class InvalidArgumentException extends InvalidCallException
{
	/**
	 * Fixed serial id for serialization compatibility.
	 */
	private static final long serialVersionUID = 42L;

	/** 
	  *  Creates a new InvalidArgumentException for use in a situation.
	  *
	  *  
	  @param  mess The text for that exception message.
	  */
	public InvalidArgumentException(BabelMessage mess)
	{
		// Only a message is passed, so no cause is recorded.
		super(mess);
	}
}
