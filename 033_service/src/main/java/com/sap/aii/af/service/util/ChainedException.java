/*
 * Checked exception that keeps its own message and cause instead of passing them to Exception.
 * getMessage joins the two into one text, and toString builds on it. Each printStackTrace variant
 * adds the cause's trace after a "Caused by:" line.
 */
package com.sap.aii.af.service.util;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Serializable;

public class ChainedException
	extends Exception
	implements Serializable
{
	private String message_;
	private Throwable cause_;

	public ChainedException()
	{
	}

	public ChainedException(String message)
	{
		// Calling super() leaves the inherited detail message null, so this text is reachable only
		// through the overridden getMessage.
		super();
		message_ = message;
	}

	public ChainedException(String message, Throwable cause)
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
			if (causeMsg != null && causeMsg.length() > 0)
			{
				int dotPos;
				// Only java.* and com.sap.* class names are shortened. With message "Load failed"
				// and a java.io.IOException whose message is "disk", the result is "Load failed:
				// IOException: disk". If the cause message is empty, the full name is kept: "Load
				// failed: java.io.IOException".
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
		return (message == null ? super.toString() : new StringBuffer()
		    .append(getClass().getName())
		    .append(": ")
		    .append(message)
		    .toString());
	}

}
