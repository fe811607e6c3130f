package com.sap.aii.utilxi.xmlvalidation.impl;

import com.sap.aii.utilxi.misc.api.BaseException;

/**
 * Thrown when an XML document does not match its schema (or the schema is
 * not valid); the message tells what does not match and where.
 */
public class XMLValidationException extends BaseException {

    private static final long serialVersionUID = 42L;

    /**
     * @param message what does not match and where
     */
    public XMLValidationException(String message) {
        super(message);
    }

    /**
     * @param message what does not match and where
     * @param cause the underlying error
     */
    public XMLValidationException(String message, Throwable cause) {
        // Keeps the underlying parser error as the cause next to the message.
        super(message, cause);
    }
}
