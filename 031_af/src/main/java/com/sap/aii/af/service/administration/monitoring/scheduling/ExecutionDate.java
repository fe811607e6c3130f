/*
 * One planned run of a schedule at a date, which may be exempted by an ExecutionExemption.
 */
package com.sap.aii.af.service.administration.monitoring.scheduling;

import java.util.Date;

public interface ExecutionDate
{
	public Schedule getSchedule();

	public Date getDate();

	public boolean isExempt();

	public ExecutionExemption getExecutionExcemption();
}
