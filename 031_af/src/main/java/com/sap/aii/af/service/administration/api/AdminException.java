package com.sap.aii.af.service.administration.api;

import com.sap.aii.af.service.util.ChainedException;

/**
 * Checked exception of the adapter administration: raised when an administrative action
 * (starting or stopping channels, schedules, retry settings, rules) cannot be carried out.
 */
public class AdminException extends ChainedException
{
	private static final long serialVersionUID = 1L;

	public AdminException()
	{
		super();
	}

	public AdminException(String message)
	{
		super(message);
	}

	public AdminException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
