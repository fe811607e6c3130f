/*
 * Reports a missing table value with either a free-form message or table and attribute names, and
 * getMessage builds its text from whichever was given.
 */
package com.sap.aii.af.lib.util.configuration;

/**
 * Reports a missing mandatory table adapter configuration parameter
 * in a meta data schema.
 *
 */
public class MandatoryTableParameterMissingException extends MandatoryParameterMissingException {

    private String tableName_;
    private String message_;
    
    
    protected MandatoryTableParameterMissingException() {
        super();
    }
    
    
    public MandatoryTableParameterMissingException(String message) {
        super();
        message_ = message;
    }
    
    
    public MandatoryTableParameterMissingException(String tableName, String attrName) {
        super(attrName);
        tableName_ = tableName;
    }
    
    
    public String getMessage() {
        
        // The one-argument constructor leaves both names null, so only its message is meaningful
        // for that case.
        if (message_ != null) {
            return message_;
        }
        
        return "The mandatory table parameter '" + attrName_ + "' is missing for the table '" + tableName_ + "'";
    }
}
