package com.sap.aii.utilxi.namecheck;

import com.sap.aii.utilxi.misc.api.BabelMessage;
import com.sap.aii.utilxi.misc.api.BaseRuntimeException;

/**
 * Check algorithm implementation. When the check is executed after calling <code>checkString()</code>
 * the length of the string is compared to the value passed by the contained <code>Rule</code> object.
 * The result (error text) of this comparison is saved within the <code>ResultList</code>
 * passed to <code>CheckString()</code>.
 */
 
class LengthCheck extends AbstractCheckStrategy {
    /** Resource bundle the messages originated from */
    private static final String RB = "com.sap.aii.utilxi.namecheck.rb_namecheck.";
    /** The maximum length which is to be checked of */
    private int maxLength;
    
    /**
     * Constructor. The passed rule serves as basis for the check, for instance, represents
     * the maximum length and any text for results.
     * @param checkRule A rule that is the basis for this implementation.
     */    
    LengthCheck(Rule checkRule) {
       super(checkRule);
       // The limit is parsed once at construction, so a non-numeric pattern fails at once, not on
       // the first check.
       maxLength = getMaxLength();
    }    
    
    /**
     * Checks id the length of the string passed to <code>checkString</code> is less than 
     * or equal to the value specified within the <code>Rule</code> object. All the errors
     * are saved in the <code>ResultList</code> parameter passed to this method.
     * @see Rule
     * @see AbstractCheckStrategy.createErrorMessage
     */        
    void checkString(String stringToCheck, ResultList errors) {
        //groesser als erlaubt? 
        if (stringToCheck.length() > maxLength) {
            //Ergebniszeile erzeugen
            String newMsg = createErrorMessage((new Integer(stringToCheck.length())).toString());
            // The cause is the actual length, for example " 121"-style text becomes "121" after
            // the violation text when the limit is 120.
            errors.setLengthCheckResult(newMsg);
        }
    }   

    /** Transforms the pattern stored in <code>Rule</code> object into a maximum length.
     * @throws BaseRuntimeException if the pattern is not a valid number 
     */
    private int getMaxLength() {
       try {
            // The check pattern of a length rule must be a decimal integer, such as "120".
            Integer length = new Integer(getCheckRule().getCheckPattern());
            return length.intValue();
       } catch (NumberFormatException e) {
            // A pattern that is not a number is wrapped in a BaseRuntimeException carrying the
            // parse message.
            throw new BaseRuntimeException(new BabelMessage(RB+"ERR_INV_PARAM_LENGTH_CHECK",
                  e.getMessage())); 
       }
    }
}
