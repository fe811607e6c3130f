/*
 * Signals that a requested parameter is not an import parameter. As a MetaDataAccessException it
 * is also caught by handlers of that type, and each constructor hands its arguments to the
 * superclass.
 */
package com.sap.mdi;

/**
 * The parameter asked for is no import parameter.
 */
public class MetaDataAccessNotImportException extends MetaDataAccessException {

    private static final long serialVersionUID = 1L;

    public MetaDataAccessNotImportException() {
        super();
    }

    public MetaDataAccessNotImportException(String message) {
        super(message);
    }

    public MetaDataAccessNotImportException(Throwable rootCause) {
        super(rootCause);
    }

    public MetaDataAccessNotImportException(String message, Throwable rootCause) {
        super(message, rootCause);
    }
}
