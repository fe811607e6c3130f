/*
 * Checked exception for alerting failures, carrying a message and optionally the throwable that
 * caused it.
 */
package com.sap.aii.af.service.alerting;

public class AlertingException extends Exception
{
	private static final long serialVersionUID = 1L;

	public AlertingException(String message)
	{
		super(message);
	}

	public AlertingException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
