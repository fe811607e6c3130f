/*
 * Holds the outcome of executing one bulk: the messages sent, a success flag and the collector
 * exception or null.
 */
package com.sap.engine.messaging.impl.api.collector;

import java.util.List;

/** The outcome of executing one bulk of collected messages. */
public class BulkResult {

    private final List messages;
    private final boolean success;
    private final MessageCollectorException exception;

    /**
     * The list is stored as given and not copied, so later changes to it show through getMessages.
     */
    public BulkResult(List messages, boolean success, MessageCollectorException exception) {
        this.messages = messages;
        this.success = success;
        this.exception = exception;
    }

    public List getMessages() {
        return messages;
    }

    public boolean isSuccess() {
        return success;
    }

    public MessageCollectorException getException() {
        return exception;
    }
}
