package com.sap.aii.af.lib.util.configuration;

/**
 * Reports an invalid value for an adapter configuration table
 * parameter in a meta data schema.
 *
 */
public class InvalidTableParameterValueException extends InvalidParameterValueException {
    
    protected InvalidTableParameterValueException() {
        super();
    }
    
    
    public InvalidTableParameterValueException(String attrName, String attrValue) {
        super(attrName, attrValue);
    }
    
    
    /**
     * Always uses the name and value; a free-form message from the parent constructor is ignored
     * here.
     */
    public String getMessage() {
        return "The table parameter '" + attrName_ + "' has an invalid value '"
            + attrValue_ + "'";
    }
}
