package com.sap.aii.util.misc.api;

/**
  *  Indicates an invalid call of a method.
  *  This could also include the condition that a connection already has been closed yet.
  *  <p>
  *  If you would have known in advance, that your method call must be invalid,
  *  it should have been checked in advance and would have been a {@link InvalidArgumentException}.
  */
public class InvalidCallException extends InternalErrorException
{
	/**
	 * Fixed serial id for serialization compatibility.
	 */
	private static final long serialVersionUID = 42L;

	/** 
	  *  Creates a new InvalidCallException for use in a situation.
	  *
	  *  
	  @param  mess The text for that exception message.
	  */
	public InvalidCallException(BabelMessage mess)
	{
		// As a subclass of InternalErrorException, this stays unchecked and is caught by handlers
		// of the broader type.
		super(mess);
	}
}
