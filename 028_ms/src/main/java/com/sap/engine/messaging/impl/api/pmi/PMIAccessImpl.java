/*
 * Forwards the API's process monitoring calls to the adapter framework's static PMI agents. Each
 * method reduces its message key to the message id and passes the other arguments through
 * unchanged. API processing modes are translated to the agents' modes by one helper, so the agents
 * never receive the API's own mode type.
 */
package com.sap.engine.messaging.impl.api.pmi;

import com.sap.engine.interfaces.messaging.api.MessageKey;
import com.sap.engine.interfaces.messaging.api.pmi.PMIAccess;
import com.sap.engine.interfaces.messaging.api.pmi.ProcessingMode;

/**
 * The process monitoring agents of the API: each call is handed to the adapter framework's PMI
 * agents for the message id of the key.
 */
public class PMIAccessImpl implements PMIAccess {

    public void invokeAFStatusAgent(MessageKey key, String status, String errorCode, String errorCategory, String errorText,
            String adapterType, String fromParty, String toParty, String fromService, String toService, String interfaceName,
            String interfaceNamespace, String[] names, String[] values) {
        // Only the key's message id reaches the agent, so the rest of the key is dropped.
        com.sap.aii.af.service.pmi.PMIAccess.invokeAFStatusAgent(key.getMessageId(), status, errorCode, errorCategory, errorText,
                adapterType, fromParty, toParty, fromService, toService, interfaceName, interfaceNamespace, names, values);
    }

    public void invokeAdapterInboundAgent(MessageKey key, String channelId, ProcessingMode mode, String qos, String queueName,
            String adapterData) {
        // The mode is translated first by toAgentMode.
        com.sap.aii.af.service.pmi.PMIAccess.invokeAdapterInboundAgent(key.getMessageId(), channelId, toAgentMode(mode), qos,
                queueName, adapterData);
    }

    public void invokeAdapterOutboundAgent(MessageKey key, String channelId, ProcessingMode mode, String adapterData) {
        com.sap.aii.af.service.pmi.PMIAccess.invokeAdapterOutboundAgent(key.getMessageId(), channelId, toAgentMode(mode), adapterData);
    }

    public void invokeCPALookupAgent(MessageKey key, String fromParty, String fromService, String toParty, String toService,
            String interfaceName, String interfaceNamespace) {
        com.sap.aii.af.service.pmi.PMIAccess.invokeCPALookupAgent(key.getMessageId(), fromParty, fromService, toParty, toService,
                interfaceName, interfaceNamespace);
    }

    public void invokeChannelDeterminationAgent(MessageKey key, String channelId, String channelName, String adapterType) {
        com.sap.aii.af.service.pmi.PMIAccess.invokeChannelDeterminationAgent(key.getMessageId(), channelId, channelName, adapterType);
    }

    public void invokeIDMappingAgent(MessageKey key, MessageKey mappedKey) {
        // Both keys are reduced to their message ids, linking the original id to the mapped one.
        com.sap.aii.af.service.pmi.PMIAccess.invokeIDMappingAgent(key.getMessageId(), mappedKey.getMessageId());
    }

    public void invokeXIRAInboundAgent(MessageKey key) {
        com.sap.aii.af.service.pmi.PMIAccess.invokeXIRAInboundAgent(key.getMessageId());
    }

    public void invokeXIRAOutboundAgent(MessageKey key) {
        com.sap.aii.af.service.pmi.PMIAccess.invokeXIRAOutboundAgent(key.getMessageId());
    }

    /**
     * Modes are compared by identity: SYNC maps to SYNC and ASYNC maps to ASYNC. Anything else,
     * including null, maps to UNKNOWN; a null mode fails both checks and does not throw.
     */
    private static com.sap.aii.af.service.pmi.ProcessingMode toAgentMode(ProcessingMode mode) {
        if (mode == ProcessingMode.SYNC) {
            return com.sap.aii.af.service.pmi.ProcessingMode.SYNC;
        }
        return mode == ProcessingMode.ASYNC ? com.sap.aii.af.service.pmi.ProcessingMode.ASYNC
                : com.sap.aii.af.service.pmi.ProcessingMode.UNKNOWN;
    }
}
