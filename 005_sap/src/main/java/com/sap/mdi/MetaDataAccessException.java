package com.sap.mdi;

/**
 * Reading metadata (function modules, structures, business objects, IDocs) from the back-end system failed.
 */
public class MetaDataAccessException extends ObjectFactoryException {

    private static final long serialVersionUID = 1L;

    public MetaDataAccessException() {
        super();
    }

    public MetaDataAccessException(String message) {
        super(message);
    }

    public MetaDataAccessException(Throwable rootCause) {
        super(rootCause);
    }

    public MetaDataAccessException(String message, Throwable rootCause) {
        super(message, rootCause);
    }
}
