package com.sap.mdi;

/**
 * The parameter or field is not typed with a dictionary type, so no dictionary information is there.
 */
public class MetaDataAccessNotBasedOnDictionaryException extends MetaDataAccessException {

    /**
     * Fixed serial version; serialized instances remain readable across builds as long as the
     * class keeps compatible fields.
     */
    private static final long serialVersionUID = 1L;

    public MetaDataAccessNotBasedOnDictionaryException() {
        super();
    }

    public MetaDataAccessNotBasedOnDictionaryException(String message) {
        super(message);
    }

    public MetaDataAccessNotBasedOnDictionaryException(Throwable rootCause) {
        super(rootCause);
    }

    public MetaDataAccessNotBasedOnDictionaryException(String message, Throwable rootCause) {
        super(message, rootCause);
    }
}
