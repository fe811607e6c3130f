/*
 * Carries an invalid configuration value as either a ready-made message or an attribute name and
 * value pair, and getMessage chooses between them.
 */
package com.sap.aii.af.lib.util.configuration;

/**
 * Reports an invalid value for an adapter configuration
 * parameter in a meta data schema.
 *
 */
public class InvalidParameterValueException extends ConfigurationException {
 
    protected String attrName_;
    protected String attrValue_;
    protected String message_;
    
    
    protected InvalidParameterValueException() {
    }
    
    
    public InvalidParameterValueException(String message) {
        attrName_ = null;
        attrValue_ = null;
        message_ = message;
    }
    
    
    public InvalidParameterValueException(String attrName, String attrValue) {
        attrName_ = attrName;
        attrValue_ = attrValue;
        message_ = null;
    }
    
    
    /**
     * @see java.lang.Exception#getMessage()
     */
    public String getMessage() {
        
        // A message from the one-argument constructor wins; otherwise the text is built from name
        // and value, which both print as "null" after the no-argument constructor.
        if (message_ != null) {
            return message_;
        }
        
        return "Invalid value for configuration attribute "
            + attrName_ + ": '" + attrValue_ + "'";
    }
}
