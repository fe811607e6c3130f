/*
 * Reports that the back-end system does not support the requested collection. It is a
 * GenericCollectionException, so one handler can catch it with the other read failures, and its
 * constructors just pass message and cause upward.
 */
package com.sap.mdi;

/**
 * The collection is not supported by the back-end system.
 */
public class GenericCollectionNotSupportedException extends GenericCollectionException {

    private static final long serialVersionUID = 1L;

    public GenericCollectionNotSupportedException() {
        super();
    }

    public GenericCollectionNotSupportedException(String message) {
        super(message);
    }

    public GenericCollectionNotSupportedException(Throwable rootCause) {
        super(rootCause);
    }

    public GenericCollectionNotSupportedException(String message, Throwable rootCause) {
        super(message, rootCause);
    }
}
