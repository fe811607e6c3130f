/*
 * Unchecked exception whose message and cause live in private fields rather than in
 * RuntimeException. getMessage appends the cause's class and message to the stored text. The
 * printStackTrace overloads print the cause's trace after a "Caused by:" line.
 */
package com.sap.aii.af.service.util;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Serializable;

public class ChainedRuntimeException
	extends RuntimeException
	implements Serializable
{
	private String message_;
	private Throwable cause_;

	public ChainedRuntimeException()
	{
	}

	public ChainedRuntimeException(String message)
	{
		// super() gets no arguments, so the stored message reaches callers only through the
		// getMessage override below.
		super();
		message_ = message;
	}

	public ChainedRuntimeException(String message, Throwable cause)
	{
		super();
		message_ = message;
		cause_ = cause;
	}

	public Throwable getCause()
	{
		return cause_;
	}

	public void printStackTrace()
	{
		super.printStackTrace();
		if (cause_ != null)
		{
			System.err.println("Caused by:");
			cause_.printStackTrace();
		}
	}

	public void printStackTrace(PrintStream ps)
	{
		super.printStackTrace(ps);
		if (cause_ != null)
		{
			ps.println("Caused by:");
			cause_.printStackTrace(ps);
		}
	}

	public void printStackTrace(PrintWriter pw)
	{
		super.printStackTrace(pw);
		if (cause_ != null)
		{
			pw.println("Caused by:");
			cause_.printStackTrace(pw);
		}
	}

	public String getMessage()
	{
		if (cause_ != null)
		{
			String packageName = cause_.getClass().getPackage().getName();
			String className = cause_.getClass().getName();
			String causeMsg = cause_.getMessage();
			// Without a non-empty cause message, the class name is appended in full. For a
			// java.sql.SQLException with text "timeout", the result is "<message>: SQLException:
			// timeout".
			if (causeMsg != null && causeMsg.length() > 0)
			{
				int dotPos;
				if ((packageName.startsWith("java.") || packageName.startsWith("com.sap."))
				    && (dotPos = className.lastIndexOf('.')) > -1)
				{
					className = className.substring(dotPos + 1);
				}
				return new StringBuffer().append(message_).append(": ").append(className).append(": ").append(causeMsg).toString();
			}
			else
			{
				return new StringBuffer().append(message_).append(": ").append(className).toString();
			}
		}
		else
		{
			return message_;
		}
	}

	public String toString()
	{
		String message = getMessage();
		// With neither message nor cause, getMessage returns null and the inherited toString is
		// used instead.
		return (message == null ? super.toString() : new StringBuffer()
		    .append(getClass().getName())
		    .append(": ")
		    .append(message)
		    .toString());
	}

}
