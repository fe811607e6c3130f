package com.sap.aii.messaging.pkg;

/**
 * This exception is thrown in scope of dealing with proprietary protocols. It indicates that such a protocol does not exist.
 */
public class NoSuchProfileException extends Exception {

    /**
     *  Constructs a new NoSuchProfileException with no detail message.
     */
    public NoSuchProfileException() {
        // Leaves the detail message null; callers that print the message get nothing to identify
        // which profile name was missing.
        super();
    }

    /**
     * Constructs a new NoSuchProfileException with a detail message .
     * @param msg
     */
    public NoSuchProfileException(String msg) {
        // The message is passed through as given. A null msg gives the same null detail message as
        // the no-argument constructor.
        super(msg);
    }
}
