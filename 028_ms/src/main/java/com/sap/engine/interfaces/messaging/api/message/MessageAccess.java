/*
 * Entry point for monitoring stored messages. A caller gets an empty filter from
 * createMessageDataFilter, sets its criteria and passes it to getMonitorData. Single messages are
 * then fetched by key as a full Message, as stored data only, or as stored data with payload
 * bytes.
 */
package com.sap.engine.interfaces.messaging.api.message;

import com.sap.engine.interfaces.messaging.api.*;
import com.sap.engine.interfaces.messaging.api.exception.*;
import com.sap.engine.interfaces.messaging.api.version.*;
import com.sap.engine.interfaces.messaging.spi.SerializationContext;
import java.util.List;

/**
 * Search and detail of the messages the messaging system keeps.
 */
public interface MessageAccess {

    MessageDataFilter createMessageDataFilter();

    MonitorData getMonitorData(MessageDataFilter filter) throws MessageAccessException;

    Message getMessage(MessageKey messageKey) throws MessageAccessException;

    MessageData getMessageData(MessageKey messageKey) throws MessageAccessException;

    MessageDataWithPayload getMessageDataWithPayload(MessageKey messageKey) throws MessageAccessException;

    /**
     * Finds the message at the given sequence number within the EOIO sequence that the
     * serialization context describes.
     */
    SequenceInfo getSequenceInfoForMessage(SerializationContext serializationContext, long sequenceNumber) throws MessageAccessException;

    void resendMessage(MessageKey messageKey) throws MessagingException;

    /** schedules a held message (e.g. of a stopped channel) for delivery again */
    void retryMessage(MessageKey messageKey) throws MessagingException;

    /**
     * Copies the audit-log entries of one message to each message in the target list.
     */
    void copyAuditLogEntries(MessageKey source, List<MessageKey> targets) throws MessagingException;
}
