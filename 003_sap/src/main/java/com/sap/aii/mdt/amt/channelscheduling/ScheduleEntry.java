package com.sap.aii.mdt.amt.channelscheduling;

import com.sap.aii.af.service.administration.api.AdminException;
import com.sap.aii.af.service.administration.monitoring.MonitoringAdapterAdminManagerFactory;
import com.sap.aii.af.service.administration.monitoring.scheduling.ExecutionExemption;
import com.sap.aii.af.service.administration.monitoring.scheduling.Schedule;
import com.sap.aii.af.service.administration.monitoring.scheduling.recurrence.OneTimeRecurrencePattern;
import com.sap.aii.af.service.administration.monitoring.scheduling.recurrence.RecurrencePattern;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.mdt.amt.channelmonitoring.SummaryChannelList;
import java.util.Date;

/**
 * An availability schedule as the channel monitor edits it for the channels of its list:
 * its time, and the occurrences cancelled for a channel, a date or both (execution exemptions).
 */
public class ScheduleEntry {

	private final Schedule schedule;
	private final SummaryChannelList channels;

	public ScheduleEntry(Schedule schedule, SummaryChannelList channels) {
		this.schedule = schedule;
		this.channels = channels;
	}

	public SummaryChannelList getChannels() {
		return channels;
	}

	public ScheduleTime getTime() {
		RecurrencePattern pattern = schedule.getRecurrencePattern();
		if (pattern instanceof OneTimeRecurrencePattern) {
			Date start = pattern.getStartDate();
			return new ScheduleTimeOnce(start, new Date(start.getTime() + pattern.getDuration() * 1000L));
		}
		return new ScheduleTimeRecurrent(new ScheduleTimeRecurrencyControl(pattern.getDuration()));
	}

	/** cancelled for the channel at every date */
	public boolean isChannelCanceled(Channel channel) {
		return find(channel, null, true, false) != null;
	}

	/** cancelled at the date for every channel */
	public boolean isDateCanceled(Date date) {
		return find(null, date, false, true) != null;
	}

	public boolean isDateAndChannelCanceled(Date date, Channel channel) {
		return find(channel, date, true, true) != null;
	}

	public void addCanceledDateAndChannel(Date date, Channel channel) {
		schedule.addExecutionExemption(channel, date);
	}

	public void removeCanceledDateAndChannel(Date date, Channel channel) {
		ExecutionExemption exemption = find(channel, date, true, true);
		if (exemption != null)
			schedule.removeExecutionExemption(exemption);
	}

	/** saves the schedule with its exemptions */
	public void dispatchSchedule() throws AdminException {
		MonitoringAdapterAdminManagerFactory.getInstance().getSchedulingManager().dispatchSchedule(schedule);
	}

	private ExecutionExemption find(Channel channel, Date date, boolean byChannel, boolean byDate) {
		for (ExecutionExemption e : schedule.getExecutionExemptions()) {
			boolean channelOk = byChannel ? channel != null && channel.getObjectId().equals(e.getChannelId())
					: e.getChannelId() == null;
			boolean dateOk = byDate ? date != null && e.getExemptionDate() != null
					&& date.getTime() == e.getExemptionDate().getTime() : e.getExemptionDate() == null;
			if (channelOk && dateOk)
				return e;
		}
		return null;
	}
}
