/*
 * Marks metadata reads that failed on the connection to the back-end system, so callers can catch
 * this case apart from other MetaDataAccessException failures; each constructor passes its
 * arguments straight to the superclass.
 */
package com.sap.mdi;

/**
 * Reading metadata failed because of the connection to the back-end system.
 */
public class MetaDataAccessConnectionException extends MetaDataAccessException {

    private static final long serialVersionUID = 1L;

    public MetaDataAccessConnectionException() {
        super();
    }

    public MetaDataAccessConnectionException(String message) {
        super(message);
    }

    public MetaDataAccessConnectionException(Throwable rootCause) {
        super(rootCause);
    }

    public MetaDataAccessConnectionException(String message, Throwable rootCause) {
        super(message, rootCause);
    }
}
