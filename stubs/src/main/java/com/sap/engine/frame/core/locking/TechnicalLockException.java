// Stands in for the application server's error of a locking call that failed for a technical
// reason (not because the lock is held).
package com.sap.engine.frame.core.locking;

public class TechnicalLockException extends Exception {

    private static final long serialVersionUID = 1L;

    public TechnicalLockException(String message) {
        super(message);
    }

    public TechnicalLockException(String message, Throwable cause) {
        super(message, cause);
    }
}
