package com.sap.mdi;

/**
 * The parameter or field asked for is no scalar (it is a structure or table).
 */
public class MetaDataAccessNotScalarException extends MetaDataAccessException {

    /**
     * Fixed serial version so serialized instances stay readable while the class keeps compatible
     * fields.
     */
    private static final long serialVersionUID = 1L;

    public MetaDataAccessNotScalarException() {
        super();
    }

    public MetaDataAccessNotScalarException(String message) {
        super(message);
    }

    public MetaDataAccessNotScalarException(Throwable rootCause) {
        super(rootCause);
    }

    public MetaDataAccessNotScalarException(String message, Throwable rootCause) {
        super(message, rootCause);
    }
}
