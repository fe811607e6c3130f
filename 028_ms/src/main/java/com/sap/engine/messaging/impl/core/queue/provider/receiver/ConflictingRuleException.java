package com.sap.engine.messaging.impl.core.queue.provider.receiver;

/**
 * A receiver-count rule was not saved: enabled rules already select the same receiver and
 * interface.
 */
public class ConflictingRuleException extends Exception {

    private static final long serialVersionUID = 1L;

    private final ReceiverCountRule[] conflicts;

    public ConflictingRuleException(ReceiverCountRule rule, ReceiverCountRule[] conflicts) {
        // The text names the new rule's description and how many enabled rules conflict. conflicts
        // must not be null.
        super("rule " + rule.getDescription() + " selects the same receiver and interface as " + conflicts.length
                + " enabled rule(s)");
        this.conflicts = conflicts;
    }

    /**
     * Returns the array the exception was created with, not a copy.
     */
    public ReceiverCountRule[] getConflicts() {
        return conflicts;
    }
}
