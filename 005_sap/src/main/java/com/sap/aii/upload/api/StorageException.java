package com.sap.aii.upload.api;

import com.sap.aii.util.misc.api.BaseException;

/**
 * Storing or reading an uploaded object in the storage failed.
 */
public class StorageException extends BaseException {

    private static final long serialVersionUID = 42L;

    /**
     * Callers can pass a text, the underlying failure, or both.
     */
    public StorageException(String message) {
        super(message);
    }

    public StorageException(Throwable rootCause) {
        super(rootCause);
    }

    public StorageException(String message, Throwable rootCause) {
        super(message, rootCause);
    }
}
