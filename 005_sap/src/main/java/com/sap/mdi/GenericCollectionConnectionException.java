package com.sap.mdi;

/**
 * Reading the collection failed because of the connection to the back-end system.
 */
public class GenericCollectionConnectionException extends GenericCollectionException {

    /**
     * The serial version is fixed for serialization compatibility. This is a
     * GenericCollectionException, so handlers of the general type catch it too.
     */
    private static final long serialVersionUID = 1L;

    public GenericCollectionConnectionException() {
        super();
    }

    public GenericCollectionConnectionException(String message) {
        super(message);
    }

    public GenericCollectionConnectionException(Throwable rootCause) {
        super(rootCause);
    }

    public GenericCollectionConnectionException(String message, Throwable rootCause) {
        super(message, rootCause);
    }
}
