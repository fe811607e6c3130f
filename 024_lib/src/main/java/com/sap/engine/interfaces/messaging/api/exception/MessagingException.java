package com.sap.engine.interfaces.messaging.api.exception;

/**
 * Generic exception of the messaging system (newer version of
 * com.sap.aii.af.ra.ms.api.MessagingException). Only the members used by the
 * adapter-framework library are present here.
 */
public class MessagingException extends Exception {

    public MessagingException(String message) {
        super(message);
    }

    public MessagingException(String message, Throwable cause) {
        super(message, cause);
    }
}
