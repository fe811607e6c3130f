package com.sap.engine.messaging.impl.core.status;

import com.sap.engine.messaging.impl.core.sequencer.SequenceEntry;

/**
 * Pairs a sequence entry with its status data. Both references are fixed at construction, may be
 * null, and are returned exactly as passed.
 */
public class StatusCollectorSequencerData {

    private SequenceEntry sequenceEntry = null;
    private StatusCollectorDataImpl data     = null;

    /**
     * Constructor
     * 
     * @param   SequenceEntry sequenceEntry
     * @param   StatusCollectorDataImpl data
     */
    public StatusCollectorSequencerData(SequenceEntry sequenceEntry, StatusCollectorDataImpl data) {
        
        this.sequenceEntry = sequenceEntry;
        this.data          = data;
    }
    
    /**
     * Get the SequenceEntry
     * @return SequenceEntry
     */
    public SequenceEntry getSequenceEntry() {
        return sequenceEntry;
    }
    
    
    /**
     * Get the corresponding StatusCollectorData
     * @return StatusCollectorDataImpl
     */
    public StatusCollectorDataImpl getStatusCollectorData() {
        return data;
    }
}
