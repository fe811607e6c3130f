/*
 * Holds one scheduled message entry: its message key, schedule time, connection name, message type
 * and receiver data. The constructor sets all five fields once, and they are final, so an entry
 * cannot change after it is built. Each getter logs its entry and exit with the value it returns,
 * then returns the stored field unchanged.
 */
package com.sap.engine.messaging.impl.core.scheduler;

import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.systemstatus.ScheduleEntry;
import com.sap.engine.messaging.impl.core.MessageType;
import com.sap.engine.messaging.impl.core.queue.ReceiverData;
import com.sap.engine.messaging.impl.util.Trace;

/**
 * Implementation of the {@link ScheduleEntry} interface.
 */
public class ScheduleEntryImpl implements ScheduleEntry {
    /**
     * Passed to the Trace instance below, so this class's trace output is tagged with this
     * identifier.
     */
    public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/scheduler/ScheduleEntryImpl.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);

    private final MessageKey messageKey;

    /**
     * Schedule time of the message
     */
    private final Long time;

    private final String connectionName;

    private final MessageType messageType;

    /**
     * Marked transient, so if an entry is ever serialized the receiver data is skipped and reads
     * back as null after deserialization.
     */
    private final transient ReceiverData receiverData;

    public ScheduleEntryImpl(MessageKey msgKey,
                             Long time,
                             String connectionName,
                             MessageType messageType,
                             ReceiverData receiverData) {
        final String SIGNATURE =
            "ScheduleEntryImpl(MessageKey, Long, String, MessageType, ReceiverData)";
        // All five arguments are traced before they are stored; none of them is checked, so null
        // values, including a null schedule time, are kept and later returned as given.
        TRACE.entering(SIGNATURE, new Object[] {
            msgKey,
            time,
            connectionName,
            messageType,
            receiverData
        });
        this.messageKey = msgKey;
        this.time = time;
        this.connectionName = connectionName;
        this.messageType = messageType;
        this.receiverData = receiverData;
        TRACE.exiting(SIGNATURE);
    }

    /**
     * Returns the message key
     */
    public MessageKey getMessageKey() {
        final String SIGNATURE = "getMessageKey()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, messageKey);
        // Apart from the trace calls these getters have no side effects, and because the fields
        // are final, each getter returns the same value for the whole life of the entry.
        return messageKey;
    }

    public String getConnectionName() {
        final String SIGNATURE = "getConnectionName()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, connectionName);
        return connectionName;
    }

    public MessageType getMessageType() {
        final String SIGNATURE = "getMessageType()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, messageType);
        return messageType;
    }

    public Long getScheduleTime() {
        final String SIGNATURE = "getScheduleTime()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, time);
        return time;
    }

    public ReceiverData getReceiverData() {
        final String SIGNATURE = "getReceiverData()";
        TRACE.entering(SIGNATURE);
        TRACE.exiting(SIGNATURE, receiverData);
        return receiverData;
    }
}
