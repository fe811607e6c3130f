/*
 * Creates and looks up schedules by ID, by channel or all at once. It dispatches or deletes them
 * and lists upcoming execution dates for a channel or a schedule.
 */
package com.sap.aii.af.service.administration.monitoring.scheduling;

import com.sap.aii.af.service.administration.api.AdminException;
import com.sap.aii.af.service.administration.monitoring.scheduling.recurrence.RecurrencePattern;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.event.api.Event;
import com.sap.engine.frame.ApplicationServiceContext;
import com.sap.guid.IGUID;
import java.util.Date;

public interface SchedulingManager
{

	/**
	 * dispatchSchedule and deleteSchedule declare AdminException, while createSchedule declares
	 * none.
	 */
	public void dispatchSchedule(Schedule schedule) throws AdminException;

	public void deleteSchedule(Schedule schedule) throws AdminException;

	public Schedule createSchedule(String description, boolean enabled, ChannelSet channelSet, RecurrencePattern recurrence);

	public boolean isChannelScheduled(Channel channel);

	public Schedule getScheduleById(IGUID id);

	public Schedule[] getAllSchedules();

	public Schedule[] getSchedulesForChannel(Channel channel);

	/**
	 * Both date queries take a window from startDate to endDate and a maxResults limit. Each
	 * returned ExecutionDate tells whether that run is exempt.
	 */
	public ExecutionDate[] getNextDatesForChannel(Channel channel, Date startDate, Date endDate, int maxResults);

	public ExecutionDate[] getNextDatesForSchedule(Schedule schedule, Date startDate, Date endDate, int maxResults);

}
