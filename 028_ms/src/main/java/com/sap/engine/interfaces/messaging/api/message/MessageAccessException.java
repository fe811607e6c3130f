/*
 * A MessagingException subtype thrown by the MessageAccess lookups, built from a text and
 * optionally a cause.
 */
package com.sap.engine.interfaces.messaging.api.message;

import com.sap.engine.interfaces.messaging.api.exception.MessagingException;

public class MessageAccessException extends MessagingException {

    public MessageAccessException(String message) {
        super(message);
    }

    public MessageAccessException(String message, Throwable cause) {
        super(message, cause);
    }
}
