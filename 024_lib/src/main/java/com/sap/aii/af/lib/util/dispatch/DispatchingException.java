package com.sap.aii.af.lib.util.dispatch;

import java.io.IOException;

/**
 * A generic exception to indicate various errors when submitting messages for having them dispatched to their respective
 * endpoints.
 */
public class DispatchingException extends IOException
{
	/**
	 * Constructs a new exception with <code>null</code> as its detail message. The cause is not initialized, and may
	 * subsequently be initialized by a call to {@link java.lang.Throwable#initCause(java.lang.Throwable) }.
	 */
	public DispatchingException()
	{
	}

	/**
	 * Constructs a new exception with the specified detail message. The cause is not initialized, and may subsequently
	 * be initialized by a call to {@link java.lang.Throwable#initCause(java.lang.Throwable) }.
	 * 
	 * @param message the detail message. The detail message is saved for later retrieval by the {@link #getMessage()}
	 *        method.
	 */
	public DispatchingException(String message)
	{
		// Being an IOException, this can be thrown from send() and still be caught by callers that
		// handle only IOException.
		super(message);
	}
}
