package com.sap.aii.utilxi.core.strings;

public class UnsupportedCharsetException extends Exception
{

	/**
	 * Constructor.
	 * @param e Exception whose message is taken over
	 */

	public UnsupportedCharsetException(Exception e)
	{
		// Only the message is kept; the cause and its stack trace are lost.
		super(e.getMessage());
	}
}
