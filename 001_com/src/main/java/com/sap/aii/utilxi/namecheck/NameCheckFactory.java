/*
 * Builds NameChecker objects that validate names for several kinds of objects, each from three
 * Rule objects. The three rules are a length rule whose pattern is the maximum length as a decimal
 * string, a first-character rule and an all-characters rule whose patterns list the permitted
 * characters. All rule texts are BabelMessage keys under one resource-bundle prefix, and the
 * length info messages carry the limit as their parameter. Most factory methods pass the three
 * rules straight to DefaultNameChecker. The Java identifier variant wraps them in check strategies
 * first, and the DUNS variant hands back the checker supplied by DUNSChecker.
 */
package com.sap.aii.utilxi.namecheck;

import com.sap.aii.utilxi.misc.api.BabelMessage;

public class NameCheckFactory {
    
    /**
     * Prefix put in front of every message key built here, so a key reads as RB followed by an id
     * such as "INFO_TOO_LONG".
     */
    private final static String RB = "com.sap.aii.utilxi.namecheck.rb_namecheck.";
    
    public final static int DEFAULT_MAX_LENGTH = 120;
    
    public final static int MAX_LENGTH_NAMESPACE = 255;
    
    public final static int MAX_LENGTH_WK_NAME = 64;
    
    public final static int MAX_LENGTH_FOLDER_NAME = 80;
    
    /**
     * The limits are turned into strings because a Rule pattern is a String; for the default this
     * gives "120".
     */
    private final static String lengthCheckPattern =
        String.valueOf(DEFAULT_MAX_LENGTH);
    
    private final static String lengthNamespaceCheckPattern =
        String.valueOf(MAX_LENGTH_NAMESPACE);
    
    private final static String lengthWKNameCheckPattern =
        String.valueOf(MAX_LENGTH_WK_NAME);
    
    private final static String lengthFolderNameCheckPattern =
        String.valueOf(MAX_LENGTH_FOLDER_NAME);
    
    /**
     * Allowed first characters for plain, workspace and namespace names: ASCII letters only, so a
     * name starting with a digit or underscore fails.
     */
    private final static String firstCharCheckPattern =
        "AaBbCcDdEeFfGgHhIiJjKkLlMmNnOoPpQqRrSsTtUuVvWwXxYyZz";
    
    /**
     * Characters allowed anywhere in a plain name: ASCII letters, digits and underscore.
     */
    private final static String invCharsCheckPattern =
        "AaBbCcDdEeFfGgHhIiJjKkLlMmNnOoPpQqRrSsTtUuVvWwXxYyZz0123456789_";
    
    /**
     * Interface names may also start with a slash or an underscore.
     */
    private final static String firstCharInterfCheckPattern =
        "AaBbCcDdEeFfGgHhIiJjKkLlMmNnOoPpQqRrSsTtUuVvWwXxYyZz" + "/_";
    
    private final static String invCharsInterfCheckPattern =
        "AaBbCcDdEeFfGgHhIiJjKkLlMmNnOoPpQqRrSsTtUuVvWwXxYyZz" + "0123456789_./:.-";
    
    private final static String invCharsNamespaceCheckPattern =
        "AaBbCcDdEeFfGgHhIiJjKkLlMmNnOoPpQqRrSsTtUuVvWwXxYyZz" + "0123456789_/:.-%$&@[]{}()=?#<>|;,+*!\\'";
    
    /**
     * Workspace names allow a space and most punctuation, but unlike the namespace set they allow
     * no backslash, apostrophe or asterisk; the namespace set in turn has no space.
     */
    private final static String invCharsWorkspaceCheckPattern =
        "AaBbCcDdEeFfGgHhIiJjKkLlMmNnOoPpQqRrSsTtUuVvWwXxYyZz" + "0123456789_/:.-%$&@[]{}()=?#<>|;,+! ";
    
    /**
     * The four length info messages share one key and differ only in the limit passed as its
     * parameter.
     */
    private final BabelMessage lengthRuleTxt =
        new BabelMessage(RB + "INFO_MAX_LENGTH_DEFAULT", lengthCheckPattern);
    
    private final BabelMessage lengthRuleNamespaceTxt =
        new BabelMessage(RB + "INFO_MAX_LENGTH_DEFAULT", lengthNamespaceCheckPattern);
    
    private final BabelMessage lengthRuleWKTxt =
        new BabelMessage(RB + "INFO_MAX_LENGTH_DEFAULT", lengthWKNameCheckPattern);
    
    private final BabelMessage lengthRuleFolderTxt =
        new BabelMessage(RB + "INFO_MAX_LENGTH_DEFAULT", lengthFolderNameCheckPattern);
    
    private final BabelMessage firstCharRuleTxt =
        new BabelMessage(RB + "INFO_FIRST_CHARS_DEFAULT");
    
    private final BabelMessage invCharsRuleTxt =
        new BabelMessage(RB + "INFO_ALL_CHARS_DEFAULT");
    
    private final BabelMessage firstCharsRuleInterfTxt =
        new BabelMessage(RB + "INFO_FIRST_CHAR_DEFAULT_IF");
    
    private final BabelMessage invCharsRuleInterfTxt =
        new BabelMessage(RB + "INFO_ALL_CHARS_DEFAULT_IF");
    
    private final BabelMessage invCharsRuleNamespaceTxt =
        new BabelMessage(RB + "INFO_ALL_CHARS_DEFAULT_NS");
    
    private final BabelMessage invCharsRuleWorkspaceTxt =
        new BabelMessage(RB + "INFO_ALL_CHARS_DEFAULT_WK");
    
    private final BabelMessage invCharsRuleJavaIdentifierTxt =
        new BabelMessage(RB + "INFO_JAVA_ID_CHARS_DEFAULT");
    
    private final BabelMessage firstCharsRuleJavaIdentifierTxt =
        new BabelMessage(RB + "INFO_JAVA_ID_FIRST_DEFAULT");
    
    /**
     * The violation texts are shared by every checker this factory instance builds.
     */
    private final BabelMessage lengthViolationTxt =
        new BabelMessage(RB + "INFO_TOO_LONG");
    
    private final BabelMessage firstCharViolationTxt =
        new BabelMessage(RB + "INFO_FIRST_CHAR_INV");
    
    private final BabelMessage invCharsViolationTxt =
        new BabelMessage(RB + "INFO_INV_CHARS_CONTAINED");
    
    /**
     * Private, so instances come only from getInstance.
     */
    private NameCheckFactory() {
    }
    
    /**
     * Returns a new factory on every call, each with its own set of message fields.
     */
    public static NameCheckFactory getInstance() {
        return new NameCheckFactory();
    }
    
    public NameChecker createNameChecker() {
        // Applies the default limit of 120 characters.
        return createNameChecker(DEFAULT_MAX_LENGTH);
    }
    
    public NameChecker createNameChecker(int maxLength) {
        // The messages are built here rather than taken from the fields because the limit varies
        // per call: for maxLength 40 the pattern is "40" and the info message gets "40" as its
        // parameter.
        final Rule lengthRule =
            new Rule(String.valueOf(maxLength), new BabelMessage(RB
                + "INFO_MAX_LENGTH_DEFAULT", String.valueOf(maxLength)), new BabelMessage(RB
                + "INFO_TOO_LONG"));
        
        final Rule firstCharRule =
            new Rule(firstCharCheckPattern, firstCharRuleTxt, firstCharViolationTxt);
        
        final Rule invCharsRule =
            new Rule(invCharsCheckPattern, invCharsRuleTxt, invCharsViolationTxt);
        
        return new DefaultNameChecker(lengthRule, firstCharRule, invCharsRule);
        
    }
    
    /**
     * Workspace names are limited to 64 characters, must start with a letter and may then use the
     * wider workspace character set.
     */
    public NameChecker createWorkspaceNameChecker() {
        
        final Rule lengthRule =
            new Rule(lengthWKNameCheckPattern, lengthRuleWKTxt, lengthViolationTxt);
        
        final Rule firstCharRule =
            new Rule(firstCharCheckPattern, firstCharRuleTxt, firstCharViolationTxt);
        
        final Rule invCharsRule =
            new Rule(invCharsWorkspaceCheckPattern, invCharsRuleWorkspaceTxt, invCharsViolationTxt);
        
        return new DefaultNameChecker(lengthRule, firstCharRule, invCharsRule);
    }
    
    /**
     * Namespaces are limited to 255 characters, must start with a letter and may then use the
     * broad namespace character set.
     */
    public NameChecker createNamespaceChecker() {
        
        final Rule lengthRule =
            new Rule(lengthNamespaceCheckPattern, lengthRuleNamespaceTxt, lengthViolationTxt);
        
        final Rule firstCharRule =
            new Rule(firstCharCheckPattern, firstCharRuleTxt, firstCharViolationTxt);
        
        final Rule invCharsRule =
            new Rule(invCharsNamespaceCheckPattern, invCharsRuleNamespaceTxt, invCharsViolationTxt);
        
        return new DefaultNameChecker(lengthRule, firstCharRule, invCharsRule);
    }
    
    /**
     * Interface names keep the 120 limit, may start with a letter, slash or underscore, and may
     * then use letters, digits and _ . / : -.
     */
    public NameChecker createInterfaceChecker() {
        
        final Rule lengthRule =
            new Rule(lengthCheckPattern, lengthRuleTxt, lengthViolationTxt);
        
        final Rule firstCharRule =
            new Rule(firstCharInterfCheckPattern, firstCharsRuleInterfTxt, firstCharViolationTxt);
        
        final Rule invCharsRule =
            new Rule(invCharsInterfCheckPattern, invCharsRuleInterfTxt, invCharsViolationTxt);
        
        return new DefaultNameChecker(lengthRule, firstCharRule, invCharsRule);
    }

    public NameChecker createDUNSChecker() {
        // No new checker is built here; each call returns whatever DUNSChecker.getSingleton
        // supplies.
        return DUNSChecker.getSingleton();
    }
    
    /**
     * Each null argument is replaced by the matching default rule of createNameChecker(), so
     * passing three nulls gives the same checks as the no-argument variant.
     */
    public NameChecker createNameChecker(
        final Rule lengthRule,
        final Rule firstCharRule,
        final Rule invCharsRule) {
        
        final Rule length =
            lengthRule != null
                ? lengthRule
                : new Rule(lengthCheckPattern, lengthRuleTxt, lengthViolationTxt);
        
        final Rule firstChar =
            firstCharRule != null
                ? firstCharRule
                : new Rule(firstCharCheckPattern, firstCharRuleTxt, firstCharViolationTxt);
        
        final Rule invChars =
            invCharsRule != null
                ? invCharsRule
                : new Rule(invCharsCheckPattern, invCharsRuleTxt, invCharsViolationTxt);
        
        return new DefaultNameChecker(length, firstChar, invChars);
    }
    
    public NameChecker createJavaIdentifierChecker(
        int maxLength,
        boolean isDollarCharcterAllowed,
        boolean isCheckForSimpleIdentifier,
        JavaIdentifierInvalidCharsCheck.IReservedWords reservedWords) {
        
        String maxLengthS = String.valueOf(maxLength);
        
        AbstractCheckStrategy length =
            new LengthCheck(new Rule(maxLengthS, new BabelMessage(RB
                + "INFO_MAX_LENGTH_DEFAULT", maxLengthS), lengthViolationTxt));
        
        // The character patterns are left empty here; which characters pass is decided by
        // JavaIdentifierFirstCharCheck and JavaIdentifierInvalidCharsCheck, and the Rule only
        // supplies the info and violation texts.
        AbstractCheckStrategy firstChar =
            new JavaIdentifierFirstCharCheck(new Rule(
                "",
                firstCharsRuleJavaIdentifierTxt,
                firstCharViolationTxt));
        
        // The dollar flag, the simple-identifier flag and the reserved words go only to the
        // invalid-characters check.
        AbstractCheckStrategy invChars =
            new JavaIdentifierInvalidCharsCheck(new Rule(
                "",
                invCharsRuleJavaIdentifierTxt,
                invCharsViolationTxt), isDollarCharcterAllowed, isCheckForSimpleIdentifier,
                reservedWords);
        
        // Unlike the other methods, this one hands DefaultNameChecker check strategies rather than
        // bare Rules.
        return new DefaultNameChecker(length, firstChar, invChars);
    }
}
