/*
 * Reports the processing steps of a message, keyed by its MessageKey, to process-monitoring
 * agents. Adapter inbound and outbound, channel determination, lookup, ID mapping, status and the
 * XIRA inbound and outbound steps each have their own invoke method.
 */
package com.sap.engine.interfaces.messaging.api.pmi;

import com.sap.engine.interfaces.messaging.api.*;
import com.sap.engine.interfaces.messaging.api.exception.*;

/**
 * Hands process-monitoring agents the steps of a message.
 */
public interface PMIAccess {

    void invokeAFStatusAgent(MessageKey key, String a, String b, String c, String d, String e, String f, String g, String h, String i, String j, String k, String[] names, String[] values);

    void invokeAdapterInboundAgent(MessageKey key, String channelId, ProcessingMode mode, String a, String b, String c);

    void invokeAdapterOutboundAgent(MessageKey key, String channelId, ProcessingMode mode, String a);

    void invokeCPALookupAgent(MessageKey key, String a, String b, String c, String d, String e, String f);

    void invokeChannelDeterminationAgent(MessageKey key, String a, String b, String c);

    /**
     * Links the key of a message to the key it was mapped to.
     */
    void invokeIDMappingAgent(MessageKey key, MessageKey mappedKey);

    void invokeXIRAInboundAgent(MessageKey key);

    void invokeXIRAOutboundAgent(MessageKey key);
}
