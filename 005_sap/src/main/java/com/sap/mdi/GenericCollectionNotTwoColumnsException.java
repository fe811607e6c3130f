package com.sap.mdi;

/**
 * The check table of the collection does not have the two columns (code and text) needed.
 */
public class GenericCollectionNotTwoColumnsException extends GenericCollectionException {

    /**
     * The serial version is fixed for serialization compatibility. Handlers catching
     * GenericCollectionException receive this failure as well.
     */
    private static final long serialVersionUID = 1L;

    public GenericCollectionNotTwoColumnsException() {
        super();
    }

    public GenericCollectionNotTwoColumnsException(String message) {
        super(message);
    }

    public GenericCollectionNotTwoColumnsException(Throwable rootCause) {
        super(rootCause);
    }

    public GenericCollectionNotTwoColumnsException(String message, Throwable rootCause) {
        super(message, rootCause);
    }
}
