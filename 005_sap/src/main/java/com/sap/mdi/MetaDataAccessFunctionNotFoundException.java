package com.sap.mdi;

/**
 * A function module needed to read metadata does not exist in the back-end system.
 */
public class MetaDataAccessFunctionNotFoundException extends MetaDataAccessException {

    /**
     * Fixed at 1 so serialized instances of this exception stay readable as long as the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;

    public MetaDataAccessFunctionNotFoundException() {
        super();
    }

    public MetaDataAccessFunctionNotFoundException(String message) {
        super(message);
    }

    public MetaDataAccessFunctionNotFoundException(Throwable rootCause) {
        super(rootCause);
    }

    public MetaDataAccessFunctionNotFoundException(String message, Throwable rootCause) {
        super(message, rootCause);
    }
}
