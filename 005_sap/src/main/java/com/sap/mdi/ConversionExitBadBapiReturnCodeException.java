/*
 * Signals a conversion failure where the called BAPI returned an error, catchable as any
 * ConversionExitException.
 */
package com.sap.mdi;

/**
 * The BAPI called for the conversion returned an error.
 */
public class ConversionExitBadBapiReturnCodeException extends ConversionExitException {

    private static final long serialVersionUID = 1L;

    public ConversionExitBadBapiReturnCodeException() {
        super();
    }

    public ConversionExitBadBapiReturnCodeException(String message) {
        super(message);
    }

    /**
     * Passes the cause on to the parent class, which holds it as the root cause.
     */
    public ConversionExitBadBapiReturnCodeException(Throwable rootCause) {
        super(rootCause);
    }

    public ConversionExitBadBapiReturnCodeException(String message, Throwable rootCause) {
        super(message, rootCause);
    }
}
