package com.sap.aii.af.service.administration.impl.scheduling;

import com.sap.guid.IGUID;

/**
 * Indicator event: The schedule identified by the given ID has been
 * deleted.
 */
public class ScheduleRemovedEvent extends AbstractScheduleEvent {

	/** The name of the event. */
	public static final String EVENT_NAME =
		com.sap.aii.af.service.administration.impl.scheduling.ScheduleRemovedEvent.class.getName();

	/**
	 * Constructor
	 * @param schedule The ID of the removed schedule.
	 */
	public ScheduleRemovedEvent(IGUID schedule) {
		// Only the schedule ID is carried, since the schedule itself no longer exists.
		super(schedule);
		}

	/* (non-Javadoc)
	 * @see com.sap.aii.af.service.administration.impl.scheduling.AbstractScheduleEvent#getEventName()
	 */
	@Override
	public String getEventName() {
		// The name is the fully qualified class name, which tells this event apart from the other
		// schedule events.
		return EVENT_NAME;
		}

private static final long serialVersionUID = 42L;

}
