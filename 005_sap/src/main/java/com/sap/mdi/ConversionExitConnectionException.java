package com.sap.mdi;

/**
 * The conversion of codes failed because of the connection to the back-end system.
 */
public class ConversionExitConnectionException extends ConversionExitException {

    private static final long serialVersionUID = 1L;

    /**
     * A separate type, so callers can tell connection trouble apart from errors returned by the
     * back-end system.
     */
    public ConversionExitConnectionException() {
        super();
    }

    public ConversionExitConnectionException(String message) {
        super(message);
    }

    public ConversionExitConnectionException(Throwable rootCause) {
        super(rootCause);
    }

    public ConversionExitConnectionException(String message, Throwable rootCause) {
        super(message, rootCause);
    }
}
