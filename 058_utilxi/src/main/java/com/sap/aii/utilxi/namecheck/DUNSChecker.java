package com.sap.aii.utilxi.namecheck;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.Message;
import com.sap.aii.utilxi.misc.api.StringUtil;

import java.util.HashSet;

/**
 * A special implementation of <code>NameChecker</code> that checks strings for DUNS-typical 
 * values. This behaves similar to <code>DefaultNameChecker</code>.
 */
public final class DUNSChecker implements NameChecker {

   /** The key for looking up the appropriate error msg */
   public static final String INCORRECT_DUNS_IDENTIFIER = "com.sap.aii.utilxi.namecheck.rb_namecheck.INCORRECT_DUNS_IDENTIFIER";
   /** A local static instance of <code>DUNSChecker</code>. */
   private static final DUNSChecker singleton = new DUNSChecker();
   /** The pattern used for checking the string. */
   private final static String checkPattern = "1234567890";
   /** The mandatory length of DUNS (physically meaning of the pattern) */
   private final static int mandatoryDUNSLength = 9;
   /** For keeping track of incorrect DUNS */
   private final HashSet faultyDuns = new HashSet();
   
    /**
    * Private constructor. Use <code>getSingleton()</code> to get an instance
    * of this class.
    */
    private DUNSChecker() {
    }
    
    /**
     * Returns an instance of <code>DUNSChecker</code>. Works as Singleton.
     */
    public static DUNSChecker getSingleton() {
       return singleton;
    }
    
    /**
     * Checks the passed string. It must be a DUNS number.
     * @param stringToCheck The string that has to be checked.
     * @return Any error messages
     */
    public Message checkName(String stringToCheck) {
        // Null or empty strings count as valid; otherwise the string must be exactly nine
        // characters long and hold only digits.
        if ((!StringUtil.isStringEmpty(stringToCheck)) &&
            ((stringToCheck.length() != mandatoryDUNSLength) || (illegalValue(stringToCheck)))) {
            return new BabelMessage(INCORRECT_DUNS_IDENTIFIER);
        }
        return null;
    }
    
     /**
     * Checks whether <code>stringToCheck</code> is a DUNS compliant number. 
     * @param stringToCheck The string to check.
     */
    private boolean illegalValue(String stringToCheck) {
        // Safe to index up to nine here because checkName has already rejected any other length
        // before calling this.
        for (int i = 0; i < mandatoryDUNSLength; i++) {
            if (checkPattern.indexOf(stringToCheck.charAt(i)) == -1) {
                return true;
            }
        }
        return false;
    }
   /**
    * @see NameChecker.checkName
    * */
    public Message checkName(String stringToCheck, Rule ruleToCheck) {
       // This checker has no rules, so any request to check by rule is refused.
       throw new IllegalArgumentException();
    }       

    /**
     * @see NameChecker.isNameValid
     * */
    public boolean isNameValid(String stringToCheck) {
        // Every failing string is remembered, so getMsgList can report it later; the set grows
        // until removeMsgList or clearMessages is called.
        Message msg = checkName(stringToCheck);
        if (msg != null) {
           //add incorrect DUNS
           faultyDuns.add(stringToCheck);
           return false;
        }
        return true;
    }

    /**
     * @see NameChecker.getMsgList
     */
    public Message getMsgList(String string) {
        //return the error message if this is a incorrect DUNS
        if (faultyDuns.contains(string)) {
          // A fresh message is built on each call, since only the string itself is stored.
          return new BabelMessage(INCORRECT_DUNS_IDENTIFIER);    
        }
        return null;
    }

    /**
     * @see NameChecker.removeMsgList
     */
    public void removeMsgList(String stringToRemove) {
        //remove incorrect DUNS
        faultyDuns.remove(stringToRemove);
    }


    /**
     * @see NameChecker.clearMessages
     */
    public void clearMessages() {
       //remove incorrect DUNS
       faultyDuns.clear();
    }

    /**
     * @see NameChecker.getMsgListFormatter
     */
    public MsgListFormatter getMsgListFormatter() {
        // Callers must handle a null formatter, because DUNS checks have no error levels to set.
        return null;
    }

    /**
     * @see NameChecker.getRules
     */
    public Rule[] getRules() {
        // Returns an empty array instead of null, so callers can loop over it without a null
        // check.
        return new Rule[0];
    }
}
