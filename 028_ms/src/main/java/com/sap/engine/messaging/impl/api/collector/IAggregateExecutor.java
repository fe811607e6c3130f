package com.sap.engine.messaging.impl.api.collector;

import java.util.List;

import com.sap.engine.interfaces.messaging.api.Message;

/** Sends what the message collector collected under a bulk key. */
public interface IAggregateExecutor {

    /** sends the messages as one bulk */
    BulkResult execute(List aggregateMessage);

    /** sends a single message; the error, or null */
    Exception execute(Message message);
}
