package com.sap.aii.utilxi.namecheck;

import com.sap.aii.utilxi.misc.api.Message;

/**
 * Basic interface for collecting the common functionalities of namechecks regarding strings.
 */
 
public interface NameChecker {
    
   /**
    * Checks the given string w.r.t. all defined checking routines and returns any results
    * as <code>Message</code> object.
    * @param stringToCheck The excessive string to be checked.
    * @return <code>Message</code> that contains any results.    
    */
    public Message checkName(String stringToCheck);
    
   /**
    * Checks the given string w.r.t. the passed checking routine.
    * @param stringToCheck The excessive string to be checked.
    * @param ruleToCheck The rule that describes the routine which is to be used
    * by this check.
    * @return <code>Message</code> that contains any results.    
    */
    public Message checkName(String stringToCheck, Rule ruleToCheck);
   /**
    * Checks the given string w.r.t. all defined checking routines and returns a boolean value
    * signalling whether the passed objects holds a valid name (i.e. doesn't violate the rules) or not.
    * @param stringToCheck The excessive string to be checked.
    * @return <tt>true</tt> if the checked string is valid.    
    */    
    public boolean isNameValid(String stringToCheck);

   /**
    * Returns a <code>Message</code> object containing any messages regarding
    * the passed String. Returns <code>null</code> if either no checks had
    * been applied (for the requested string) or if no errors occurred
    * or if messages had been removed e.g. by calling <code>removeMsgList</code>.
    * @param holdingThisString The string which messages are being requested.
    * @return <code>Message</code> that may contain any issue messages.    
    */
    public Message getMsgList(String holdingThisString);
    
   /**
    * Removes all test results for a given string.
    * @param removeThisString The Strings that had been tested.
    */ 
    public void removeMsgList(String removeThisString);

   /**
    * Removes all stored test results at once.
    */ 
    public void clearMessages ();
    
    /**
    * Returns the object responsible for formatting the error messages.
    * @return The <code>MsgListFormatter</code> that aligns this checker.
    */
    public MsgListFormatter getMsgListFormatter();

    /**
    * Returns an array containing any rules this NameChecker operates
    * currently on.
    * @returns A reference of any rules used by this name checker.
    */ 
    public Rule[] getRules();
}
