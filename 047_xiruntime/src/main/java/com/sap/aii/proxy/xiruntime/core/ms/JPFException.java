/*
 * Exception type for the JPF connection classes; its constructors pass a plain message, a
 * BabelMessage, a cause, or a message with a cause straight to BaseException.
 */
package com.sap.aii.proxy.xiruntime.core.ms;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseException;

/**
 * is being throwed from a number of JPF Core methods
 */
public class JPFException extends BaseException
{
	public JPFException()
	{}
	
	public JPFException(Throwable cause)
	{
		super(cause);
	}
	
	public JPFException(String message)
	{
		super(message);
	}
	
	public JPFException(String message,Throwable cause)
	{
		super(message,cause);
	}
	
	public JPFException(BabelMessage babelMessage)
	{
		super(babelMessage);
	}
	
	public JPFException(BabelMessage babelMessage,Throwable cause)
	{
		super(babelMessage,cause);
	}
	
	/**
	 * Supplies the text that JPFEndpoint's constructor throws when its URI is null or empty.
	 */
	public static String createMsg_NO_URI()
	{
		return "No URI specified";
	}
}
