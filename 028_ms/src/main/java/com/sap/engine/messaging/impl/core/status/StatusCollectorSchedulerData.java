/*
 * Pairs a schedule entry with the status collector data it belongs to, so the two travel together.
 * There are no setters, so both references stay fixed after construction.
 */
package com.sap.engine.messaging.impl.core.status;

import com.sap.engine.interfaces.messaging.api.systemstatus.ScheduleEntry;

public class StatusCollectorSchedulerData {

    private ScheduleEntry schedulerEntry = null;
    private StatusCollectorDataImpl data          = null;

    /**
     * Constructor
     * 
     * @param ScheduleEntry
     * @param StatusCollectorDataImpl
     */
    public StatusCollectorSchedulerData(
            ScheduleEntry schedulerEntry, StatusCollectorDataImpl data) {
        
        // Both references are stored as given without checks, so a null argument comes back as
        // null from its getter.
        this.schedulerEntry = schedulerEntry;
        this.data = data;
    }
    
    
    /**
     * @return ScheduleEntry
     */
    public ScheduleEntry getScheduleEntry() {
        return schedulerEntry;
    }

    
    /**
     * @return StatusCollectorDataImpl
     */
    public StatusCollectorDataImpl getStatusCollectorData() {
        return data;
    }
}
