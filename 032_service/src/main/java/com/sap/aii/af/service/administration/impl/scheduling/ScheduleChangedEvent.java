package com.sap.aii.af.service.administration.impl.scheduling;

import com.sap.guid.IGUID;

/**
 * A schedule changed event.
 */
public class ScheduleChangedEvent extends AbstractScheduleEvent {

    /**
     * This hides the inherited EVENT_NAME, so listeners can tell this event apart from other
     * schedule events by its class name.
     */
    public static final String EVENT_NAME = ScheduleChangedEvent.class.getName();
    private static final long serialVersionUID = 42L; 
    
    /**
     * Constructs schedule changed event.
     * @param schedule - the schedule that has been changed.
     */
    public ScheduleChangedEvent(IGUID schedule) {
        super(schedule);
    }

    /**
     * Gets event name.
     * @return - the name.
     */
    public String getEventName() {
        // Overriding is required, because the inherited method returns the superclass constant.
        return EVENT_NAME;
    }    
}
