package com.sap.aii.af.lib.util.configuration;

/**
 * Reports a missing mandatory adapter configuration parameter
 * in a meta data schema.
 *
 */
public class MandatoryParameterMissingException extends ConfigurationException {
    
    protected String attrName_;

    
    protected MandatoryParameterMissingException() {
        super();
    }
    
    
    public MandatoryParameterMissingException(String attrName) {
        super();
        attrName_ = attrName;
    }
    
    
    public String getMessage() {
        // With the no-argument constructor the attribute name prints as "null".
        return "Value missing for mandatory configuration attribute " + attrName_;
    }
}
