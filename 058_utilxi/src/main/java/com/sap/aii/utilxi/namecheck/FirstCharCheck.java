package com.sap.aii.utilxi.namecheck;

/**
 * Check algorithm implementation. When the check is executed, the first character of the 
 * checked string must be contained within the pattern specified by the <code>Rule</code>
 * object. If this is not the case the checked string won't fulfill the requirements
 * of this check. The result of this check is stored in the <code>ResultList</code> passed
 * to <code>checkString()</code>.
 */
class FirstCharCheck extends AbstractCheckStrategy {
     
    /**
     * Constructor. The passed rule serves as basis for the check, for instance, represents
     * the valid chars and any text for results.
     * @param checkRule A rule that is the basis for this implementation.
     */
    FirstCharCheck(Rule checkRule) {
       super(checkRule);
    }
    
    /**
     * Checks whether the first character in the string passed to <code>checkString</code>
     * is valid w.r.t. the <code>Rule<code> specified for this check. The check aso uses
     * the methods to generate a result.
     * @see Rule
     * @see AbstractCheckStrategy.createErrorMessage
     */    
    void checkString(String stringToCheck, ResultList errors) {
        Rule checkRule = getCheckRule();
        // An empty string would throw here; DefaultNameChecker never passes one in.
        char firstChar = stringToCheck.charAt(0);
        //test whether the first of the string equals the contained pattern chars
        if ((checkRule.getCheckPattern()).indexOf(firstChar) == -1) {
            //then show a proper message with space and first col before
            StringBuffer buf = new StringBuffer("");
            buf.append(' ');
            // A blank is shown as quoted "\" \"" so that it can be seen in the message; a leading
            // A against a rule of letters only gives the cause " A".
            if ( firstChar == ' ') {
                buf.append("\" \"");
            } else {
               buf.append(firstChar);
            }
            String newMsg = createErrorMessage(buf.toString());
            errors.setFirstCharCheckResult(newMsg);
        }
    }
}
