/*
 * Builds an error status's description from an optional trimmed message and an optional throwable,
 * each prefixed by the subclass's status name when that name is non-empty. Subclasses supply the
 * name through getStatusName and may override throwableToString and printStackTrace to change how
 * the throwable is shown and whether its stack trace is appended. Error statuses count as errors,
 * are not transient and raise alerts unless a subclass overrides this.
 */
package com.sap.aii.af.service.util.adapterstatus;

import java.io.PrintWriter;
import java.io.StringWriter;

abstract public class ErrorStatus extends Status
{
	private String message_ = null;
	private Throwable throwable_ = null;

	protected ErrorStatus()
	{
	}

	public ErrorStatus(String message)
	{
		this();
		// The message must not be null, because trim is called on it; leading and trailing blanks
		// are dropped.
		message_ = message.trim();
	}

	public ErrorStatus(String message, Throwable t)
	{
		this();
		message_ = message.trim();
		throwable_ = t;
	}

	public ErrorStatus(Throwable t)
	{
		this();
		throwable_ = t;
	}
	
	/**
	 * Return a string describing the status represented by this instance.
	 * This description is typically used in a monitoring tool.
	 * @return status description
	 */
	public String getStatusDescription(boolean verbose)
	{
		StringWriter sw = new StringWriter();
		PrintWriter errorInfo = new PrintWriter(sw);

		if (message_ != null)
		{
			if (getStatusName() != null && getStatusName().length() > 0)
			{
				errorInfo.write(getStatusName());
				errorInfo.write(": ");
			}
			errorInfo.write(message_);

			if (throwable_ != null)
			{
				// Adds a colon only when the message lacks one, so "Failed" and "Failed:" both
				// become "Failed: " followed by the throwable text.
				if (!message_.endsWith(":"))
				{
					errorInfo.write(':');
				}
				errorInfo.write(" " + throwableToString(throwable_, verbose));
			}
		}
		else if (throwable_ != null)
		{
			if (getStatusName() != null && getStatusName().length() > 0)
			{
				errorInfo.write(getStatusName());
				errorInfo.write(": ");
			}
			errorInfo.write(throwableToString(throwable_, verbose));
		}
		else
		{
			errorInfo.write("An unknown error occured.");
		}

		// Whenever there is a throwable, its stack trace is appended if printStackTrace allows it,
		// which by default means only in verbose mode.
		if (throwable_ != null && printStackTrace(throwable_, verbose))
		{
			errorInfo.write("\n\nError details:\n");
			throwable_.printStackTrace(errorInfo);
		}
		errorInfo.flush();

		return sw.toString();
	}

	protected boolean printStackTrace(Throwable t, boolean verbose)
	{
		return verbose;
	}

	abstract protected String getStatusName();

	protected String throwableToString(Throwable t, boolean verbose)
	{
		if (!verbose)
		{
			String packageName = t.getClass().getPackage().getName();
			String message = t.getMessage();
			if (message != null && message.length() > 0)
			{
				String className = t.getClass().getName();
				// The short form applies only to throwables from java. or com.sap. packages that
				// have a non-empty message. For example, java.lang.IllegalStateException("boom")
				// gives "IllegalStateException: boom"; anything else falls back to toString.
				if (packageName.startsWith("java.") || packageName.startsWith("com.sap."))
				{
					int dotPos;
					if ((dotPos = className.lastIndexOf('.')) > -1)
					{
						className = className.substring(dotPos +1);
					}
					return className + ": " + message;
				}
			}
		}
		return t.toString();
	}
	
	/* (non-Javadoc)
	 * @see com.sap.aii.af.service.util.adapterstatus.Status#isError()
	 */
	public boolean isError() {
		return true;
	}
	
	/* (non-Javadoc)
	 * @see com.sap.aii.af.service.util.adapterstatus.Status#isTransient()
	 */
	public boolean isTransient() {
		return false;
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.af.service.util.adapterstatus.Status#reportAlert()
	 */
	public boolean reportAlert() {
		return true;
	}

}
