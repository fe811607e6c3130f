package com.sap.aii.af.service.administration.internal.message;

import com.sap.aii.af.service.administration.api.AdminException;

import java.util.List;

/**
 * Retention rule mentioned in this exception does not permit log retention
 * period to be specified for messages matching the pattern of this rule. This
 * is because a rule with higher priority overrules specification of this rule.
 */
public class ConflictingRetentionRuleException extends AdminException {

	private static final long serialVersionUID = 8813551157641038981L;
	
	/**
	 * Message Retention Rules which have higher priorities and can overrule the
	 * retention period specified by other rules.
	 */
    private java.util.List<? extends MessageRetentionRule> conflictingRules_;

    /**
     * Creates an empty instance with the specified message as the detailed
     * message.
     *
     * @param msg
     *            Detailed message of the exception
     * @param conflicInterfaces
     *            Message retention rules which conflict with the rule.
     */
    public ConflictingRetentionRuleException(String msg,
            java.util.List<? extends MessageRetentionRule> conflicInterfaces) {
        super(msg);
        // No null check is done: a null list is stored and only fails when getConflictingRules is
        // called.
        conflictingRules_ = conflicInterfaces;
    }

    /**
     * Rules which have higher priorities and overrules the specification of
     * this rule.
     *
     * @return Message Retention Rule objects with higher priority
     */
    public MessageRetentionRule[] getConflictingRules() {
        // The list passed to the constructor is kept by reference, so changes to it show up here;
        // a fresh array is built on every call, so callers can't alter the stored list through the
        // result.
        return conflictingRules_.toArray(new MessageRetentionRule[conflictingRules_
                .size()]);
    }
}
