package com.sap.mdi;

/**
 * Reading the values of a collection (customizing values, help values) from the back-end system failed.
 */
public class GenericCollectionException extends ObjectFactoryException {

    /**
     * Every specific collection failure extends this class, and this class is an
     * ObjectFactoryException, so either catch covers them all.
     */
    private static final long serialVersionUID = 1L;

    public GenericCollectionException() {
        super();
    }

    public GenericCollectionException(String message) {
        super(message);
    }

    public GenericCollectionException(Throwable rootCause) {
        super(rootCause);
    }

    public GenericCollectionException(String message, Throwable rootCause) {
        super(message, rootCause);
    }
}
