/*
 * Signals that the back-end system does not support the conversion of codes, catchable as any
 * ConversionExitException.
 */
package com.sap.mdi;

/**
 * The back-end system does not support the conversion of codes.
 */
public class ConversionExitNotSupportedException extends ConversionExitException {

    private static final long serialVersionUID = 1L;

    public ConversionExitNotSupportedException() {
        super();
    }

    public ConversionExitNotSupportedException(String message) {
        super(message);
    }

    /**
     * Passes the cause on to the parent class, which holds it as the root cause.
     */
    public ConversionExitNotSupportedException(Throwable rootCause) {
        super(rootCause);
    }

    public ConversionExitNotSupportedException(String message, Throwable rootCause) {
        super(message, rootCause);
    }
}
