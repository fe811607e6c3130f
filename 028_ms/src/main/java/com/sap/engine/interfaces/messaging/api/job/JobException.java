/*
 * A MessagingException subtype for job failures, built from a message text and optionally the
 * cause.
 */
package com.sap.engine.interfaces.messaging.api.job;

import com.sap.engine.interfaces.messaging.api.exception.MessagingException;

public class JobException extends MessagingException {

    public JobException(String message) {
        super(message);
    }

    public JobException(String message, Throwable cause) {
        super(message, cause);
    }
}
