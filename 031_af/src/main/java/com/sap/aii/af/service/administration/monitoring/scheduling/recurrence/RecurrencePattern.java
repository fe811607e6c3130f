package com.sap.aii.af.service.administration.monitoring.scheduling.recurrence;

import java.util.Date;

/**
 * When a schedule runs: from a start date, repeated by the pattern, each run lasting a duration
 * in seconds, until an optional end date.
 */
public interface RecurrencePattern
{
	/** @return the first occurrence at or after the date; throws when the pattern has ended */
	public Date getNextOccurrence(Date fromDate) throws RecurrencePatternExpiredException;

	public Date getStartDate();

	/**
	 * The length of each run in seconds. Per the pattern rules, a duration below 1 is rejected.
	 */
	public int getDuration();

	public Date getEndDate();
}
