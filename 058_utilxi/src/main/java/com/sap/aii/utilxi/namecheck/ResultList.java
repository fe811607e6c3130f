package com.sap.aii.utilxi.namecheck;

/**
 * Wraps up the passed error results coming from any sort of <code>Namechecker</code>
 * functionality. May be specified in subclasses as to be used strictly by one implementation
 * of <code>Namechecker</code>.
 */
 
class ResultList {

    /** reference to alle the three error messages as strings*/
    private String lengthCheckResult;
    
    private String firstCharCheckResult;
    
    private String invCharsCheckResult;
    
    /**
     * Constructor, values are set to initial vales specified by the passed parameters.
     * @param lengthCheckResult The error message for the length check, <code>null</code> if not used.
     * @param firstCharCheckResult The error message for the first char check, <code>null</code> if not used.
     * @param invCharsCheckResult The error message for the invalid chars check, <code>null</code> if not used.
     */
    ResultList (String lengthCheckResult,
            String firstCharCheckResult,
            String invCharsCheckResult) {
                // Any argument may be null, meaning that check found nothing.
                this.lengthCheckResult = lengthCheckResult;
                this.firstCharCheckResult  = firstCharCheckResult;
                this.invCharsCheckResult = invCharsCheckResult;      
            }

    /**
     * Constructor, values are set to <code>null</code>.
     */
    ResultList () {
    }
    
    /**
     * Sets the message for this type of error result.
     * @param lengthCheckResult The error message for the length check.
     */
    void setLengthCheckResult(String lengthCheckResult) {
        this.lengthCheckResult = lengthCheckResult;
    }

    /**
     * @return The text for the length check result.
     */
    String getLengthCheckResult() {
        return lengthCheckResult;
    }          
          
    /**
     * Sets the message for this type of error result.
     * @param firstCharCheckResult The error message for the first char check.
     */
    void setFirstCharCheckResult(String firstCharCheckResult) {
        this.firstCharCheckResult = firstCharCheckResult;
    }
    
    /**
     * @return The text for the first char check result.
     */
    String getFirstCharCheckResult() {
        return firstCharCheckResult;
    }           
          
    /**
     * Sets the message for this type of error result.
     * @param invCharsCheckResult The error message for the invalid chars check.
     */
    void setInvCharsCheckResult(String invCharsCheckResult) {
        this.invCharsCheckResult = invCharsCheckResult;
    }
    
    /**
     * @return The text for the invalid chars check result.
     */
    String getInvCharsCheckResult() {
        return invCharsCheckResult;
    }           
    
    /**
     * @return <tt>true</tt> if every result is a <code>null</code> reference.
     */    
    boolean isEmpty() {
        // Empty means no check reported an error; the formatter returns null for such a list.
        if ((lengthCheckResult == null) &&
            (firstCharCheckResult == null) &&
            (invCharsCheckResult == null)) {
            
            return true;    
        }                
        //else at least one type has content/a result
        return false;
    }
    
}
