/*
 * Holds one name-check rule: a pattern string whose meaning depends on the check that uses it, an
 * info text describing the rule, a violation text and an error level. Every constructor replaces a
 * null argument with an empty pattern, an empty message or ErrorLevel.ERROR, so a freshly built
 * rule has no null field. Both texts are resolved to the current BabelMessage locale each time
 * they are read.
 */
package com.sap.aii.utilxi.namecheck;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Name Check Rule
 * 
 */
public class Rule {
    
    private String checkPattern;
    
    private BabelMessage ruleInfo;
    
    private BabelMessage violationText;
    
    private ErrorLevel errorLevel;
    
    public Rule(final String checkPattern, final String ruleInfo, final String violationText,
        final ErrorLevel errorLevel) {
        
        this.checkPattern = checkPattern != null ? checkPattern : "";
        // The String variants wrap each text with BabelMessage.createFromString, so plain text can
        // be given instead of a message key.
        this.ruleInfo =
            ruleInfo != null ? BabelMessage.createFromString(ruleInfo) : BabelMessage
                .createFromString("");
        this.violationText =
            violationText != null ? BabelMessage.createFromString(violationText)
                : BabelMessage.createFromString("");
        this.errorLevel = errorLevel != null ? errorLevel : ErrorLevel.ERROR;
    }
    
    public Rule(final String checkPattern, final String ruleInfo, final String violationText) {
        
        // Passes a null level, which the target constructor turns into ERROR.
        this(checkPattern, ruleInfo, violationText, null);
    }
    
    public Rule(final String checkPattern, final BabelMessage ruleInfo, final BabelMessage violationText,
        final ErrorLevel errorLevel) {
        
        this.checkPattern = checkPattern != null ? checkPattern : "";
        this.ruleInfo = ruleInfo != null ? ruleInfo : BabelMessage.createFromString("");
        this.violationText = violationText != null ? violationText : BabelMessage.createFromString("");
        this.errorLevel = errorLevel != null ? errorLevel : ErrorLevel.ERROR;
    }
    
    public Rule(final String checkPattern, final BabelMessage ruleInfo, final BabelMessage violationText) {
        
        this(checkPattern, ruleInfo, violationText, null);
    }
    
    public String getCheckPattern() {
        return checkPattern;
    }
    
    /**
     * Returns the rule info text in the current locale.
     */
    public String getRuleInfo() {
        // Resolved on every call, so the same rule can return different text after the locale
        // changes.
        return ruleInfo.toString(BabelMessage.getLocale());
    }
    
    /**
     * Returns the violation text in the current locale.
     */
    public String getViolationText() {
        return violationText.toString(BabelMessage.getLocale());
    }
    
    public ErrorLevel getErrorLevel() {
        return errorLevel;
    }
    
    public void setErrorLevel(ErrorLevel errorLevel) {
        this.errorLevel = errorLevel;
    }
    
    public boolean equals(final Object obj) {
        
        // Compares the pattern and both texts in the current locale; the error level is ignored,
        // so two rules that differ only in level are equal.
        if (!(obj instanceof Rule)) {
            return false;
        }
        
        final Rule anotherRule = (Rule)obj;
        if (getCheckPattern().equals(anotherRule.getCheckPattern())
            && getViolationText().equals(anotherRule.getViolationText())
            && getRuleInfo().equals(anotherRule.getRuleInfo())) {
            return true;
        }
        
        return false;
    }
    
    public String toString() {
        // Plain concatenation with no separator, for example the pattern "64" followed directly by
        // the info text and then the violation text.
        return getCheckPattern().concat(getRuleInfo()).concat(getViolationText());
    }
    
    public int hashCode() {
        // Built from the same three strings that equals compares, so equal rules always get equal
        // hash codes.
        return toString().hashCode();
    }
}
