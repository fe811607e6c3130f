package com.sap.aii.util.misc.api;

/**
  *  Keeps error messages of processing by methods for call by reference.
  */
public class MessageContainer
{

	public MessageContainer()
	{}

	/** gets the stored errors.
      * There is only one exception stored which is overwritten.
      * This means you can only store the last exception.
      * @return Returns the stored exception or null if nothing is stored.
      */
	public Exception getException()
	{
		return exception;
	}

	/** remembers an error.
      *@param exception the exception to be stored.
      */
	public void storeException(Exception exception)
	{
		// Replaces any earlier stored exception; only the last one is kept.
		this.exception = exception;
	}

	/** remembers an error.
      *@param babelMessage the apropriate BabelMessage.
      */
	public void storeException(BabelMessage babelMessage)
	{
		// Wraps the message into a checked BaseException, so the stored value is always an
		// Exception.
		this.exception = new BaseException(babelMessage);
	}


	private Exception exception = null;
}
