/*
 * A schedule, identified by a GUID, ties a ChannelSet to a RecurrencePattern and can be enabled or
 * disabled. It holds execution exemptions by channel, by date, or by both, and isActive answers
 * for a single channel.
 */
package com.sap.aii.af.service.administration.monitoring.scheduling;

import com.sap.aii.af.service.administration.monitoring.Principal;
import com.sap.aii.af.service.administration.monitoring.scheduling.recurrence.RecurrencePattern;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.guid.IGUID;
import java.util.Date;

public interface Schedule
{
	public IGUID getId();

	public ChannelSet getChannelSet();

	public RecurrencePattern getRecurrencePattern();

	public String getDescription();

	public boolean isEnabled();

	public ExecutionExemption[] getExecutionExemptions();

	public Principal getLastModificationPrincipal();

	public Date getLastModificationTime();

	public void setChannelSet(ChannelSet channelSet);

	public void setRecurencePattern(RecurrencePattern recurrencePattern);

	public void setDescription(String description);

	public void setEnabled(boolean enabled);

	/**
	 * Each addExecutionExemption overload returns the exemption it creates. That returned object
	 * is what removeExecutionExemption takes back.
	 */
	public ExecutionExemption addExecutionExemption(Channel channel);

	public ExecutionExemption addExecutionExemption(Date date);

	public ExecutionExemption addExecutionExemption(Channel channel, Date date);

	public void removeExecutionExemption(ExecutionExemption executionExemption);

	public boolean isActive(Channel channel);
}
