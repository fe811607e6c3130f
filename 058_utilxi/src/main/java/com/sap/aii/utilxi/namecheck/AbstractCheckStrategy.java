package com.sap.aii.utilxi.namecheck;

/**
 * Abstract superclass for all check strategies. The public interface includes a reference to the
 * respective rule. The check itself needs to be implemented by subclasses.
 */
abstract class AbstractCheckStrategy {
    /** The rule that is basis for this check */
    private Rule checkRule;

    /**
     * Constructor. Takes a rule to use in this check.
     */
    AbstractCheckStrategy(Rule checkRule) {
        // The rule is kept by reference, so error levels set on it later through the formatter
        // also change what this check reports.
        this.checkRule = checkRule;
    }

    /**
     * @return The rule from the constructor.
     */
    protected final Rule getCheckRule() {
        return this.checkRule;
    }

    /**
     * Creates a final error message from the info attached to the rule, the passed string and
     * some fix formatting parts.
     * 
     * @param violationCause an error msg
     * @return A formatted correct msg
     */
    protected final String createErrorMessage(String violationCause) {
        // The message is the rule's violation text, then the cause with no separator, then a
        // newline and the rule info; callers put a leading blank into the cause themselves.
        StringBuffer buf = new StringBuffer(this.checkRule.getViolationText());
        buf.append(violationCause);
        buf.append('\n');
        buf.append(this.checkRule.getRuleInfo());
        return buf.toString();
    }
    
    /**
     * Implemented by subclasses. This checks the provided string. Any errors are returned
     * within a <code>ResultList</code>.
     * @param nameToCheck The name that is to be checked.
     * @param errors Any result data is returned within a <code>ResultList</code>.
     */
    abstract void checkString(String nameToCheck, ResultList errors);
}
