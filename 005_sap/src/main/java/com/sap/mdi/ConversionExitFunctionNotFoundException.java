package com.sap.mdi;

/**
 * A function module needed for the conversion does not exist in the back-end system.
 */
public class ConversionExitFunctionNotFoundException extends ConversionExitException {

    private static final long serialVersionUID = 1L;

    /**
     * A separate type, so callers can tell a missing function module apart from other conversion
     * failures.
     */
    public ConversionExitFunctionNotFoundException() {
        super();
    }

    public ConversionExitFunctionNotFoundException(String message) {
        super(message);
    }

    public ConversionExitFunctionNotFoundException(Throwable rootCause) {
        super(rootCause);
    }

    public ConversionExitFunctionNotFoundException(String message, Throwable rootCause) {
        super(message, rootCause);
    }
}
