package com.sap.mdi;

/**
 * A function module needed to read the collection does not exist in the back-end system.
 */
public class GenericCollectionFunctionNotFoundException extends GenericCollectionException {

    /**
     * The serial version is fixed for serialization compatibility. Handlers catching
     * GenericCollectionException receive this exception as well.
     */
    private static final long serialVersionUID = 1L;

    public GenericCollectionFunctionNotFoundException() {
        super();
    }

    public GenericCollectionFunctionNotFoundException(String message) {
        super(message);
    }

    public GenericCollectionFunctionNotFoundException(Throwable rootCause) {
        super(rootCause);
    }

    public GenericCollectionFunctionNotFoundException(String message, Throwable rootCause) {
        super(message, rootCause);
    }
}
