package com.sap.aii.af.service.administration.internal.message;

import com.sap.aii.af.service.administration.api.AdminException;

public class ConflictingRuleException extends AdminException
{
	private static final long serialVersionUID = 1L;

	public ConflictingRuleException(String message)
	{
		super(message);
	}

	public ConflictingRuleException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
