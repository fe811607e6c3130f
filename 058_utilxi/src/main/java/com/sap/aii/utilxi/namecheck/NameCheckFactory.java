package com.sap.aii.utilxi.namecheck;

import com.sap.aii.utilxi.misc.api.BabelMessage;

/**
 * Builds instances of <code>NameChecker</code> by means of defined rules. 
 */
public class NameCheckFactory {
    
    /** Resource bundle the messages originated from */
    private static final String RB = "com.sap.aii.utilxi.namecheck.rb_namecheck.";
    /** The default maximum length any names will have. */
    public static final int DEFAULT_MAX_LENGTH = 120;
    /** The maximum length to be used for namespaces. */
    public static final int MAX_LENGTH_NAMESPACE = 60;
    /** The maximum length a string will have within default rules */
    private static final String lengthCheckPattern = String.valueOf( DEFAULT_MAX_LENGTH );
    /**
     * The namespace limit is 60 characters, against 120 for other names.
     */
    private static final String lengthNamespaceCheckPattern = String.valueOf( MAX_LENGTH_NAMESPACE );
    /** The characters any strings is to start with by default. */
    private static final String firstCharCheckPattern = "AaBbCcDdEeFfGgHhIiJjKkLlMmNnOoPpQqRrSsTtUuVvWwXxYyZz";
    /** The characters making up a string that has valid syntax/is syntactically correct regarding the check rules. */
    private static final String invCharsCheckPattern = "AaBbCcDdEeFfGgHhIiJjKkLlMmNnOoPpQqRrSsTtUuVvWwXxYyZz0123456789_";
    private static final String firstCharInterfCheckPattern = "AaBbCcDdEeFfGgHhIiJjKkLlMmNnOoPpQqRrSsTtUuVvWwXxYyZz/_";
    /**
     * The interface pattern allows "_./:-"; the dot is listed twice, which does not change the
     * result of indexOf.
     */
    private static final String invCharsInterfCheckPattern = "AaBbCcDdEeFfGgHhIiJjKkLlMmNnOoPpQqRrSsTtUuVvWwXxYyZz0123456789_./:.-";
    /**
     * Namespaces allow many punctuation characters, but not blanks.
     */
    private static final String invCharsNamespaceCheckPattern = "AaBbCcDdEeFfGgHhIiJjKkLlMmNnOoPpQqRrSsTtUuVvWwXxYyZz0123456789_/:.-%$&@[]{}()=?#<>|;,+*!\\'";
    /** The info besides the names holding the maximum length. */
    private final BabelMessage lengthRuleTxt = new BabelMessage(RB+"INFO_MAX_LENGTH_DEFAULT",
          NameCheckFactory.lengthCheckPattern); //never assigned, i.e. constant
    /**
     * The namespace length uses the same info key as the default length, just with 60 as its
     * argument.
     */
    private final BabelMessage lengthRuleNamespaceTxt = new BabelMessage(RB+"INFO_MAX_LENGTH_DEFAULT",
          NameCheckFactory.lengthNamespaceCheckPattern);
    /** The info besides the names holding the valid first characters. */
    private final BabelMessage firstCharRuleTxt = new BabelMessage(RB+"INFO_FIRST_CHARS_DEFAULT");
    /** The info besides the names holding the valid characters for names to be valid. */
    private final BabelMessage invCharsRuleTxt = new BabelMessage(RB+"INFO_ALL_CHARS_DEFAULT");
    private final BabelMessage firstCharsRuleInterfTxt = new BabelMessage(RB+"INFO_FIRST_CHAR_DEFAULT_IF");
    private final BabelMessage invCharsRuleInterfTxt = new BabelMessage(RB+"INFO_ALL_CHARS_DEFAULT_IF");
    private final BabelMessage invCharsRuleNamespaceTxt = new BabelMessage(RB+"INFO_ALL_CHARS_DEFAULT_NS");
    /** The message a violation is indicated with. */
    private final BabelMessage lengthViolationTxt = new BabelMessage(RB+"INFO_TOO_LONG");
    /** The message a violation is indicated with. */
    private final BabelMessage firstCharViolationTxt = new BabelMessage(RB+"INFO_FIRST_CHAR_INV");
    /** The message a violation is indicated with. */
    private final BabelMessage invCharsViolationTxt = new BabelMessage(RB+"INFO_INV_CHARS_CONTAINED");
    
    /**
     * Private constructor. Use getInstance() to create instances of this class.
     */
    private NameCheckFactory() {
        super();
    }
    
    /**
     * Returns a new instance of this class.
     */
    public static NameCheckFactory getInstance() {
        // Each call builds a new factory, and so new message objects, instead of sharing one
        // instance.
        return new NameCheckFactory();
    }
    
    /**
     * Creates a default <code>NameChecker</code>.
     */
    public NameChecker createNameChecker () {
        // Each checker gets new Rule objects, so setting an error level on one checker does not
        // affect another.
        Rule lengthRule = new Rule(lengthCheckPattern, lengthRuleTxt, lengthViolationTxt);
        Rule firstCharRule = new Rule(firstCharCheckPattern, firstCharRuleTxt, 
           firstCharViolationTxt);
        Rule invCharsRule = new Rule(invCharsCheckPattern, invCharsRuleTxt, invCharsViolationTxt);
        return new DefaultNameChecker(lengthRule, firstCharRule, invCharsRule);
    }

    /**
     * Creates a <code>NameChecker</code> for namespaces.
     */
    public NameChecker createNamespaceChecker () {
        Rule lengthRule = new Rule(lengthNamespaceCheckPattern, lengthRuleNamespaceTxt, lengthViolationTxt);
        Rule firstCharRule = new Rule(firstCharCheckPattern, firstCharRuleTxt, 
           firstCharViolationTxt);
        Rule invCharsRule = new Rule(invCharsNamespaceCheckPattern, invCharsRuleNamespaceTxt, invCharsViolationTxt);
        return new DefaultNameChecker(lengthRule, firstCharRule, invCharsRule);
    }
   
    /**
     * Creates a <code>NameChecker</code> for interfaces.
     */
    public NameChecker createInterfaceChecker () {
        Rule lengthRule = new Rule(lengthCheckPattern, lengthRuleTxt, lengthViolationTxt);
        Rule firstCharRule = new Rule(firstCharInterfCheckPattern, firstCharsRuleInterfTxt, 
           firstCharViolationTxt);
        Rule invCharsRule = new Rule(invCharsInterfCheckPattern, invCharsRuleInterfTxt, 
           invCharsViolationTxt);
        return new DefaultNameChecker(lengthRule, firstCharRule, invCharsRule);
    }
    
    /**
     * Creates a <code>NameChecker</code> for DUNS numbers.
     */
    public NameChecker createDUNSChecker () {
        // Every caller gets the same DUNSChecker, so its stored failed strings are shared by all
        // of them.
        return DUNSChecker.getSingleton();
    }
    
   /**
    * Creates a <code>nameChecker</code> configured by the passed parameters.
    * If one of the specified <code>Rule</code> objects if <code>null</code>, the default is used for
    * that named check for behavior and texts.
    * @param lengthRule A <code>Rule</code> that checks the strings' length.
    * @param firstCharRule A <code>Rule</code> that checks the strings' first characters.
    * @param invCharsRule A <code>Rule</code> that checks the strings' characters
    * for validity.
    * @return A newly created <code>NameChecker</code>.
    */
    public NameChecker createNameChecker (Rule lengthRule,
                                          Rule firstCharRule,
                                          Rule invCharsRule) {
        Rule length = lengthRule;
        Rule firstChar = firstCharRule;
        Rule invChars = invCharsRule;
        // Only null rules are replaced by the defaults; rules that are given are used as they are.
        if (length == null) {           
           length = new Rule(lengthCheckPattern, lengthRuleTxt, lengthViolationTxt);
        }
        if (firstChar == null) {
           firstChar = new Rule(firstCharCheckPattern, firstCharRuleTxt, 
           firstCharViolationTxt);
        }
        if (invChars == null) {
           invChars = new Rule(invCharsCheckPattern, invCharsRuleTxt, invCharsViolationTxt);
        }
        return new DefaultNameChecker(length, firstChar, invChars);
    }        

}
