package com.sap.mdi;

/**
 * The object factory (the access to the metadata of a back-end system) cannot be created or used.
 */
public class ObjectFactoryException extends com.sap.aii.util.misc.api.BaseException {

    private static final long serialVersionUID = 1L;

    public ObjectFactoryException() {
        super();
    }

    public ObjectFactoryException(String message) {
        super(message);
    }

    public ObjectFactoryException(Throwable rootCause) {
        super(rootCause);
    }

    public ObjectFactoryException(String message, Throwable rootCause) {
        super(message, rootCause);
    }

    /** The exception that caused this one, when it is an Exception; else null. */
    public Exception getOriginalException() {
        Throwable t = getRootCause();
        // Errors and other non-Exception throwables give null, as does a missing cause, so callers
        // must check the result before rethrowing it.
        return t instanceof Exception ? (Exception) t : null;
    }
}
