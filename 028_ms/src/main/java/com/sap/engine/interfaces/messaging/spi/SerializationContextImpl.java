package com.sap.engine.interfaces.messaging.spi;

import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.exception.MessagingException;
import com.sap.engine.interfaces.messaging.api.message.MessageData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serialization context of a message: protocol, direction and sequence id. Protocols add entries
 * (for example the receiver) in subclasses.
 */
public class SerializationContextImpl implements SerializationContext, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The list order is the field order of the context value. The first three entries are always
     * protocol, direction and sequenceId, which parseFromString relies on. Subclass entries follow
     * them.
     */
    protected List<SerializationContextEntry> contextDefinition = new ArrayList<SerializationContextEntry>();

    public SerializationContextImpl() {
        // Without a message, all three entries start null, waiting for parseFromString to fill
        // them.
        this(null);
    }

    public SerializationContextImpl(TransportableMessage tmsg) {
        String protocol = null, direction = null, sequenceId = null;
        if (tmsg != null) {
            protocol = tmsg.getProtocol();
            MessageKey key = tmsg.getMessageKey();
            // The direction stays null when the key or its direction is missing.
            direction = key == null || key.getDirection() == null ? null : key.getDirection().toString();
            // a message read back from the store has its sequence in its conversation id
            sequenceId = tmsg.getSequenceId() != null ? tmsg.getSequenceId() : tmsg.getConversationId();
        }
        // the columns of XI_AF_MSG that the store writes: the protocol is the message profile, the
        // EOIO sequence the conversation id (the connection requires one for EOIO messages)
        contextDefinition.add(new SerializationContextEntryImpl("protocol", protocol, "MSG_PROFILE"));
        contextDefinition.add(new SerializationContextEntryImpl("direction", direction, "DIRECTION"));
        contextDefinition.add(new SerializationContextEntryImpl("sequenceId", sequenceId, "CONVERSATION_ID"));
    }

    public SerializationContextEntry[] getContextEntries() {
        // The array is a copy, so changing it leaves the list alone, but the entries themselves
        // are shared.
        return contextDefinition.toArray(new SerializationContextEntry[0]);
    }

    public String getContextValue() {
        // Null values become empty fields, so positions never shift. Entries "P", null and "S1"
        // give "P__S1".
        StringBuilder sb = new StringBuilder();
        for (SerializationContextEntry e : contextDefinition) {
            if (sb.length() > 0) {
                sb.append('_');
            }
            sb.append(e.getFieldValue() == null ? "" : e.getFieldValue());
        }
        return sb.toString();
    }

    /** protocol_direction_sequenceId */
    public void parseFromString(String contextValue) throws MessagingException {
        if (contextValue == null || contextValue.isEmpty()) {
            throw new MessagingException("Invalid serialization context value: Either null or zero length.");
        }
        // The limit of 3 keeps every '_' after the second one in the sequence id: "P_OUT_a_b"
        // gives P, OUT and a_b. Protocol and direction must hold no '_'. "P__S1" yields an empty
        // direction string, not null, and "P_OUT" has too few fields.
        String[] f = contextValue.split("_", 3);
        if (f.length < 3) {
            throw new MessagingException("Invalid serialization context value: " + contextValue);
        }
        // Only the first three entries are set; entries added by subclasses keep their values.
        for (int i = 0; i < 3; i++) {
            contextDefinition.get(i).setFieldValue(f[i]);
        }
    }

    /** the context value of a stored message as monitoring shows it: protocol_direction_sequenceId */
    public static String getMonitoringContext(MessageData messageData) {
        // This reads MessageData, not the entries. A null protocol or sequence prints as "null",
        // unlike the empty field of getContextValue. A null message key throws
        // NullPointerException.
        return messageData.getProtocol() + "_" + messageData.getMessageKey().getDirection() + "_"
                + messageData.getSequenceID();
    }

    public String toString() {
        return getContextValue();
    }
}
