package com.sap.engine.messaging.impl.api.collector;

import com.sap.engine.interfaces.messaging.api.exception.MessagingException;

/** An error of the message collector or of a bulk it executed. */
public class MessageCollectorException extends MessagingException {

    /**
     * A fixed serial version keeps serialized exceptions readable across changes to this class.
     */
    private static final long serialVersionUID = 1L;

    public MessageCollectorException(String message) {
        super(message);
    }

    public MessageCollectorException(String message, Throwable cause) {
        super(message, cause);
    }
}
