package com.sap.aii.utilxi.namecheck;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;
import com.sap.aii.utilxi.misc.api.Message;

import java.util.HashMap;
import java.util.Map;

/**
 * Default implementation of interface Namechecker.
 * This implementation always checks all of the given rules.
 */
public class DefaultNameChecker implements NameChecker {
    
    /** Resource bundle the messages are are originated in (useful, if
     * you want to e.g. add some rules with new messages) */
    private static final String RB = "com.sap.aii.utilxi.namecheck.rb_namecheck.";
    /** Map for internally saving latest messages (mapped to the tested string).
     * Any message of the immediate last test is persisted, even if test is clean,
     * i.e. this saves creating messages and adding rule info which is then encapsulated
     * within ResultList and/or msgList. This is, of course, surmounted if no test
     * has taken place (for a tested string assigned) or if any messages had been
     * removed by removeMsgList() or clearMessages(). */
    private Map allMsgLists;
    /** The local reference of the used <code>MsgListFormatter</code>. */
    private FormatterImpl formatter;
    private Rule lengthRule;
    private Rule firstCharRule;
    private Rule invCharsRule;
    private AbstractCheckStrategy lengthCheck;
    private AbstractCheckStrategy firstCharCheck;
    private AbstractCheckStrategy invCharsCheck;

    /**
     * Constructor, used by the factory.
     * @param lengthRule the check varies as specified by parameter, see factory.createNameChecker()
     * @param firstCharRule the check varies as specified by parameter, see factory.createNameChecker()
     * @param invCharsRule the check varies as specified by parameter, see factory.createNameChecker()
     */
    public DefaultNameChecker(Rule lengthRule, Rule firstCharRule, Rule invCharsRule) {
        super();
        // Each checked string maps to its latest ResultList, and a later check of the same string
        // replaces the earlier entry.
        allMsgLists = new HashMap(5);//default initial capacity too big here
        this.lengthRule = lengthRule;
        this.firstCharRule = firstCharRule;
        this.invCharsRule = invCharsRule;
        // The formatter gets the same rule objects as the checks, so its equals() lookups and
        // error levels match them.
        formatter = new FormatterImpl(this.lengthRule, this.firstCharRule, this.invCharsRule);
        lengthCheck = new LengthCheck(this.lengthRule);
        firstCharCheck = new FirstCharCheck(this.firstCharRule);
        invCharsCheck = new InvalidCharsCheck(this.invCharsRule);
    }
    
   /**
    * Checks the given string w.r.t. all test strategies and returns any checks
    * results as <code>Message</code> object.
    * @param stringToCheck The excessive string to be checked.
    * @param ruleToCheck The rule by which the string is to be checked.
    * @return <code>Message</code> that contains any results.    
    * @see NameChecker.checkName(String, Rule)
    */
    public Message checkName(String stringToCheck, Rule ruleToCheck) {
       //the string may be empty as every string with a length > 0 is ok
       //(mind: MessageList would be created with zero paragraphs else)
       if (stringToCheck == null || stringToCheck.equals("")) {
         // Empty input is valid and is not recorded, so getMsgList then returns null for it.
         return null;
       }
              
       ResultList myResultList = new ResultList();
       
       // Rules are matched with equals() in this order; a rule equal to two slots runs only the
       // first matching check.
       if (ruleToCheck.equals(lengthRule)) {
           lengthCheck.checkString(stringToCheck, myResultList);
       } else if (ruleToCheck.equals(firstCharRule)) {
           firstCharCheck.checkString(stringToCheck, myResultList);
       } else if (ruleToCheck.equals(invCharsRule)) {
           invCharsCheck.checkString(stringToCheck, myResultList);
       } else { //unknown rule
           // Throws for any rule not given to the constructor.
           throw new BaseRuntimeException(new BabelMessage(RB+"ERR_UNKNOWN_RULE", 
                 ruleToCheck.getClass().getName())); 
       }
       //map the string to its result list
       allMsgLists.put(stringToCheck, myResultList);
       //create a query if the result list has messages
       return formatter.createMsgList(myResultList);
    }       
    
   /**
    * Checks the given string w.r.t. all defined test strategies and returns any checks
    * results as a <code>Message</code> object.
    * @param stringToCheck The excessive string to be checked.
    * @return <code>Message</code> that contains any results.    
    * @see NameChecker.checkName(String)
    */
    public Message checkName(String stringToCheck) {
       //the string may be empty as every string with a length > 0 is ok
       //(mind: MessageList would be created with zero paragraphs else)
       if (stringToCheck == null || stringToCheck.equals("")) {
         // Same empty-input rule as checkName(String, Rule): valid and nothing is stored.
         return null;
       }
       
       ResultList myResultList = new ResultList();
       //process checks
       doTheChecks(stringToCheck, myResultList);
       //no need to check if results are empty - if so only a null is returned
       //anyway in both cases, this is done by createMsgList.
       allMsgLists.put(stringToCheck, myResultList);
       // Returns null when no check failed, though the empty result list is still stored for this
       // string.
       return formatter.createMsgList(myResultList);
    }
    
   /**
    * Checks the given string w.r.t. all defined test strategies and returns 
    * a boolean value denoting whether the passed string is legel according
    * to the defined rules.
    * @see NameChecker.isNameValid(String)
    */    
    public boolean isNameValid(String stringToCheck) {
       //the string may be empty as every string with a length > 0 is ok
       //(mind: MessageList would be created with zero paragraphs else)
       if (stringToCheck == null || stringToCheck.equals("")) {
         // Empty input counts as valid here too, which matches checkName returning null for it.
         return true;
       }

       ResultList myResultList = new ResultList();
       doTheChecks(stringToCheck, myResultList);
       // The result is stored, so getMsgList can later build the messages without running the
       // checks again.
       allMsgLists.put(stringToCheck, myResultList);
       //valid if result list is empty now
       return myResultList.isEmpty();
    }
    
   /**
    * Returns a <code>Message</code> object containing any messages regarding
    * the passed String. Returns <code>null</code> if either no checks had
    * been applied (for the requested string) or if no errors occurred
    * or if messages had been removed e.g. by calling <code>removeMsgList</code>.
    * @see NameChecker.getMsgList(String)
    */
    public Message getMsgList(String string) {
        //if there are no messages the list is empty anyway (that's when null is returned)
        return formatter.createMsgList((ResultList)allMsgLists.get(string));
    }
   /**
    * Removes all test results for a given string.
    * @see NameChecker.removeMsgList(String)
    */ 
    public void removeMsgList (String string) {
        // Afterwards getMsgList returns null for this string until it is checked again.
        allMsgLists.remove(string);
    }
    
   /**
    * Removes all stored test results at once.
    * @see NameChecker.clearMessages()
    */ 
    public void clearMessages () {
        allMsgLists.clear();
    }
    
    /**
    * Returns the object responsible for formatting the error messages.
    * @see NameChecker.getMsgListFormatter()
    */

    public MsgListFormatter getMsgListFormatter() {
        return formatter;
    }

    /**
    * Returns an array containing any rules this NameChecker operates
    * currently on.
    * @see NameChecker.getRules()
    */ 
    public Rule[] getRules() {
        // The order is length, first character, then invalid characters, the same order the checks
        // run in.
        Rule[] result = new Rule[3];
        result[0] = lengthRule;
        result[1] = firstCharRule;
        result[2] = invCharsRule;
        return result;
    }    

    
    /**
     * The first-character check reads charAt(0), so it relies on the callers having already
     * rejected empty strings.
     */
    private void doTheChecks(String stringToCheck, ResultList resultsToGet) {
       //process checks
       lengthCheck.checkString(stringToCheck, resultsToGet);
       firstCharCheck.checkString(stringToCheck, resultsToGet);
       invCharsCheck.checkString(stringToCheck, resultsToGet);
    }
        
}
