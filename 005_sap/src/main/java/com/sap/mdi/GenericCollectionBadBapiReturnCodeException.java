/*
 * Reports that a BAPI called while reading a collection returned an error. As a
 * GenericCollectionException it can be caught together with the other collection read failures,
 * and each constructor passes its arguments unchanged to the superclass.
 */
package com.sap.mdi;

/**
 * A BAPI called to read the collection returned an error.
 */
public class GenericCollectionBadBapiReturnCodeException extends GenericCollectionException {

    private static final long serialVersionUID = 1L;

    public GenericCollectionBadBapiReturnCodeException() {
        super();
    }

    public GenericCollectionBadBapiReturnCodeException(String message) {
        super(message);
    }

    public GenericCollectionBadBapiReturnCodeException(Throwable rootCause) {
        super(rootCause);
    }

    public GenericCollectionBadBapiReturnCodeException(String message, Throwable rootCause) {
        super(message, rootCause);
    }
}
