package com.sap.aii.utilxi.namecheck;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Check algorithm implementation. When the check is executed after calling <code>checkString()</code>
 * every character in the checked is tested for its contribution to a defined pattern (valid chars).
 * If one of the string's characters is invalid the related text is added to a <code>HashSet</code>
 * (blanks are displayed by substituting them with "\" "). After all characters have been
 * processed an error message is created and saved within the <code>ResultList</code> passed
 * to <code>CheckString()</code>.
 */
class InvalidCharsCheck extends AbstractCheckStrategy {
     
    /**
     * Constructor. The passed rule serves as basis for the check, for instance, represents
     * the valid chars and any text for results.
     * @param checkRule A rule that is the basis for this implementation.
     */
    InvalidCharsCheck(Rule checkRule) {
       super(checkRule);
    }
    
    /**
     * Checks whether the characters in the string passed to <code>checkString</code>
     * are valid w.r.t. the <code>Rule<code> specified for this check. A <code>HashSet</code> contains
     * every character as a unique entry. After all characters have been processed, the
     * rule information is added to the result message (in particular by calling the utility
     * methods).
     * @see Rule
     * @see AbstractCheckStrategy.createErrorMessage
     */        
    void checkString(String stringToCheck, ResultList errors) {
        Rule checkRule = getCheckRule();
        //a hashset contains any invalid characters
        HashSet invalidChars = new HashSet ();
        String validCharsPattern = checkRule.getCheckPattern();
   
        //loop at every character of the checked string
        for (int i = 0; i < stringToCheck.length(); i++) {
            // Each invalid character is recorded once with a leading blank; the HashSet removes
            // repeats, so "a$$b" gives one " $" entry.
            char nextChar = stringToCheck.charAt(i);            
            //test whether valid chars contain the character of the checked string
            if ( validCharsPattern.indexOf(nextChar) == -1) {
                //then show a proper message with space and first col before and blank sign if needed
                StringBuffer temp = new StringBuffer("");
                temp.append(' ');
                
                // A blank is quoted as "\" \"" so it stays visible in the list.
                if ( nextChar == ' ') {
                    temp.append("\" \"");
                } else {
                    temp.append(nextChar);
                }            
                invalidChars.add(temp.toString());
            }
        }	
        //now convert all characters within the hashset to a message
        StringBuffer output = new StringBuffer ("");

        //traverse the hashset and build up a message
        for (Iterator iter = invalidChars.iterator(); iter.hasNext(); ) {                 
            // HashSet iteration order is not fixed, so the invalid characters may appear in any
            // order in the message.
            output.append ((String)iter.next());
        }

        //affect the saved error checks now        
        if (invalidChars.size() > 0) {
            // A message is set only when at least one character was invalid.
            String newMsg = createErrorMessage(output.toString());
            errors.setInvCharsCheckResult(newMsg);
        }       
        
    }
}
