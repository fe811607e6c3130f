/*
 * Contract of a period: its PeriodType, two long interval values and the time zone used for
 * intervals.
 */
package com.sap.aii.af.service.statistic;

import java.util.TimeZone;

public interface IPeriod
{
	public PeriodType getType();

	public long getMaxInterval();

	public long getInterval();

	public TimeZone getIntervalTimezone();
}
