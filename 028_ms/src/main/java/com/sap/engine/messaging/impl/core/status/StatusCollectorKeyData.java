package com.sap.engine.messaging.impl.core.status;

import com.sap.engine.interfaces.messaging.api.MessageKey;

/**
 * Pairs a message key with its status data. Both are fixed at construction, may be null, and are
 * handed back as given.
 */
public class StatusCollectorKeyData {

    private MessageKey              messageKey = null;
    private StatusCollectorDataImpl data       = null;

    /**
     * Constructor
     * 
     * @param   MessageKey messageKey
     * @param   StatusCollectorDataImpl data
     */
    public StatusCollectorKeyData(MessageKey messageKey, StatusCollectorDataImpl data) {
        
        this.messageKey = messageKey;
        this.data       = data;
    }
    
    /**
     * Get the MessageKey
     * @return MessageKey
     */
    public MessageKey getMessageKey() {
        return messageKey;
    }
    
    
    /**
     * Get the corresponding StatusCollectorData
     * @return StatusCollectorDataImpl
     */
    public StatusCollectorDataImpl getStatusCollectorData() {
        return data;
    }
}
