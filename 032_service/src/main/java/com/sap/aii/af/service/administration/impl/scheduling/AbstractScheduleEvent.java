package com.sap.aii.af.service.administration.impl.scheduling;

import com.sap.aii.af.service.event.api.Event;
import com.sap.guid.IGUID;

/**
 * This class defines an event that is issued when specific schedule changes. 
 */
public abstract class AbstractScheduleEvent implements Event {
    /**
     * Subclasses hide this constant with their own EVENT_NAME and override getEventName, so each
     * concrete event reports its own class name rather than this one.
     */
    public static final String EVENT_NAME = AbstractScheduleEvent.class.getName();
    private static final long serialVersionUID = 42L;

    /**
     * Holds only the schedule ID, not the schedule object, so the event stays small when
     * serialized.
     */
    private IGUID schedule_;

    /**
     * Constructs a schedule associated with the event.
     * @param schedule - the ID.
     */
    public AbstractScheduleEvent(IGUID schedule) {
        this.schedule_ = schedule;
    }

    /**
     * Return the event name.
     * @return the event name.
     */
    public String getEventName() {
        return EVENT_NAME;

    }    

    /**
     * Gets schedule ID.
     * @return - the ID.
     */
    public IGUID getSchedule() {
        return schedule_;
    }
}
