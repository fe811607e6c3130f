package com.sap.engine.messaging.impl.util.persistence;

/**
 * A read or write of the messaging system's tables failed.
 */
public class PersistenceException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * The underlying SQL or naming failure is kept as the cause.
     */
    public PersistenceException(String message, Throwable cause) {
        super(message, cause);
    }
}
