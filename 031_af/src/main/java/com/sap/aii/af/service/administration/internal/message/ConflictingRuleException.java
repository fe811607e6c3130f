package com.sap.aii.af.service.administration.internal.message;

import com.sap.aii.af.service.administration.api.AdminException;

import java.util.List;

/**
 * Thrown when a message prioritization rule is stored that conflicts with existing rules; it
 * carries the rules it conflicts with.
 */
public class ConflictingRuleException extends AdminException
{
	private static final long serialVersionUID = 1L;

	private final List<? extends MessagePrioritizationRule> conflictingRules;

	public ConflictingRuleException(String message, List<? extends MessagePrioritizationRule> conflictingRules)
	{
		super(message);
		this.conflictingRules = conflictingRules;
	}

	public MessagePrioritizationRule[] getConflictingRules()
	{
		// toArray fills a new array of exactly the right size, so each call returns a fresh array
		// the caller may change.
		return conflictingRules.toArray(new MessagePrioritizationRule[conflictingRules.size()]);
	}
}
