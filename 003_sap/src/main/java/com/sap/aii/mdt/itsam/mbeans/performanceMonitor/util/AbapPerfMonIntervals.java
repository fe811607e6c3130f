package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util;

import java.math.BigDecimal;

/**
 * The aggregation intervals of the Integration Engine's performance data. The back end takes an
 * interval's length in the digits of its timestamps (yyyyMMddHHmmss): one minute is 100, one hour
 * 10000, one day 1000000, one month 100000000.
 */
public enum AbapPerfMonIntervals
{
	/**
	 * Lengths are differences in timestamp digits, not durations: 5 minutes is 500, because
	 * minutes sit in the third- and fourth-last digits.
	 */
	_1_MINUTE(100L), _5_MINUTES(500L), _10_MINUTES(1000L), _15_MINUTES(1500L), _30_MINUTES(3000L),
	/**
	 * One week is 7 days of 1000000 each, so 7000000. One month is a single step of the month
	 * digits.
	 */
	_1_HOUR(10000L), _1_DAY(1000000L), _1_WEEK(7000000L), _1_MONTH(100000000L);

	private final long lengthAsR3TS;

	private AbapPerfMonIntervals(long lengthAsR3TS)
	{
		this.lengthAsR3TS = lengthAsR3TS;
	}

	/** @return the name, as valueOf takes it */
	public String getName()
	{
		return name();
	}

	public BigDecimal getIntervalAsR3TS()
	{
		return BigDecimal.valueOf(lengthAsR3TS);
	}

	public static String[] toStringArray(AbapPerfMonIntervals[] intervals)
	{
		String[] names = new String[intervals.length];
		for (int i = 0; i < intervals.length; i++)
		{
			names[i] = intervals[i].getName();
		}
		return names;
	}
}
