/*
 * Base of the conversion exit failures (no support, missing function module, connection, bad BAPI
 * return), so callers can catch them all at once.
 */
package com.sap.mdi;

/**
 * Converting between internal and external codes of a collection failed.
 */
public class ConversionExitException extends GenericCollectionException {

    private static final long serialVersionUID = 1L;

    public ConversionExitException() {
        super();
    }

    public ConversionExitException(String message) {
        super(message);
    }

    public ConversionExitException(Throwable rootCause) {
        super(rootCause);
    }

    public ConversionExitException(String message, Throwable rootCause) {
        super(message, rootCause);
    }
}
