package com.sap.aii.adapter.xi.validator;

/**
 * This constants file contains all error codes used by
 * validation component.
 */
public interface XMLValidationErrorCodes {
    
    /**
     * Values are used as error codes on RoutingException together with the category
     * "XML_VALIDATION".
     */
    public static final String NO_SENDER_AGREEMENT = "NO_SENDER_AGREEMENT";
    public static final String SCHEMA_NOT_FOUND    = "SCHEMA_NOT_FOUND";
    public static final String XML_VALIDATION_ERROR= "XML_VALIDATION_ERROR";
    public static final String NO_RECEIVER_BINDING = "NO_RECEIVER_BINDING";
}
