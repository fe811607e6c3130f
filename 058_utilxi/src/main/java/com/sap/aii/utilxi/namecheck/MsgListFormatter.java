package com.sap.aii.utilxi.namecheck;

/**
 * Defines general functionality to provide a proper formatted output for the issue lists (MsgList).
 * The idea is to create instances with special formatting behavior depending on the 
 * underlying strategy, e.g. an implementation may be based on the assignment of errors
 * to checks. This means that error results may be displayed at different places within the list.
 * More special parameters like <code>Rule</code>-specific inserting may be processed.
 * Typically, the instantiation depends on the <code>NameChecker</code> context where this 
 * formatter operates.
 */
 
public interface MsgListFormatter {

   /**
    * Sets the <code>ErrorLevel</code> value of the passed <code>Rule</code> object's type.
    * If the passed <code>Rule</code> isn't known, an implmentation may throw a
    * <code>BaseRuntimeException</code>
    * @param ruleToSet The error level of this rule is to be set.
    * @param errorLevel The new error level.
    * @throws BaseRuntimeException
    */
    public void setErrorLevel(Rule ruleToSet, ErrorLevel errorLevel);

   /**
    * Returns the <code>ErrorLevel</code> value of the passed <code>Rule</code>
    * object. If that <code>Rule</code> isn't known, a <code>BaseRuntimeException</code>
    * is thrown.
    * @param ruleToGet The error level of this rule is to be returned.
    * @return The error level of the passed rule.
    * @throws BaseRuntimeException if the passed <code>Rule</code> object is unknown
    * to this implementation.
    */
    public ErrorLevel getErrorLevel(Rule ruleToGet);
    
}
