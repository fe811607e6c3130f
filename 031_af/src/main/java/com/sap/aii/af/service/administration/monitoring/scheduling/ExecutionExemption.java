/*
 * Marks a schedule as exempt for a channel ID on a date, recording its creator and creation time.
 */
package com.sap.aii.af.service.administration.monitoring.scheduling;

import com.sap.aii.af.service.administration.monitoring.Principal;
import java.util.Date;

public interface ExecutionExemption
{
	public Schedule getSchedule();

	public String getChannelId();

	public Date getExemptionDate();

	public Principal getCreator();

	public Date getCreationDate();
}
