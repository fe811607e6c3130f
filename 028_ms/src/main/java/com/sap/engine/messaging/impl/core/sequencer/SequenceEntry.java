/*
 * Pairs a sequence key with the message key of a queued message in a serializable object. Both
 * keys are set by the constructor and read through the two getters; there are no setters, so the
 * pair is fixed once built.
 */
package com.sap.engine.messaging.impl.core.sequencer;

import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.systemstatus.SequenceKey;
import com.sap.engine.messaging.impl.util.Trace;

import java.io.Serializable;

/**
 * Serialization writes both key fields, so it succeeds only if the runtime key objects are
 * themselves serializable.
 */
public class SequenceEntry implements Serializable {
    public static final String VERSION_ID = "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_ms/java/com/sap/aii/af/ra/ms/impl/core/sequencer/SequenceEntry.java#1 $";
    private static final Trace TRACE = new Trace(VERSION_ID);

    /**
     * SequenceKey of the entry
     */
    private SequenceKey sequenceKey = null;

    /**
     * Message key of the queue message
     */
    private MessageKey messageKey = null;

    /**
     * Neither argument is checked, so a null key is stored and later returned as null by its
     * getter.
     */
    public SequenceEntry(SequenceKey sequenceKey, MessageKey messageKey) {
        final String SIGNATURE = "SequenceEntry(SequenceKey, MessageKey)";
        this.sequenceKey = sequenceKey;
        this.messageKey = messageKey;
    }

    /**
     * Obtain the MessageKey
     * @return MesageKey
     */
    public MessageKey getMessageKey() {
        return messageKey;
    }

    /**
     * Obtain the SequenceKey
     * @return SequenceKey
     */
    public SequenceKey getSequenceKey() {
        return sequenceKey;
    }
}
