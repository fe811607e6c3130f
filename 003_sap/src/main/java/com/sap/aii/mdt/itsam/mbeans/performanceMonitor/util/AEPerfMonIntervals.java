package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util;

import com.sap.aii.af.service.statistic.IPeriod;
import com.sap.aii.af.service.statistic.IProfile;
import com.sap.aii.af.service.statistic.PeriodType;
import com.sap.aii.af.service.statistic.ProfileManager;
import com.sap.aii.af.service.statistic.impl.XPIApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * The aggregation intervals of the adapter engine's performance data that each time range offers:
 * the period types of the performance profile whose kept intervals (maximum number of intervals,
 * each of interval units of its period type) reach back to the range's begin.
 */
public class AEPerfMonIntervals
{
	private static final long MINUTE_MS = 60000L;

	/**
	 * @param timezone the user's time zone, in which the time ranges of a day begin
	 * @return period type names by time range name, in the order of the time ranges
	 */
	public static Map<String, String[]> determineSupportedIntervals(TimeZone timezone)
	{
		// Without the profile or its periods, null is returned rather than an empty map.
		IProfile profile = ProfileManager.getIProfile(XPIApplication.XPI_PERFORMANCE_STATISTIC_APPLICATION, "XPI_PERFORMANCE");
		if (profile == null || profile.getIPeriods() == null)
		{
			return null;
		}
		Map<String, String[]> result = new LinkedHashMap<String, String[]>();
		Date now = new Date();
		for (AbapTimeRangeItem range : AbapTimeRangeItem.getAllSupportedTimeRanges())
		{
			Date end = range.getEndDate(timezone);
			// How far back the range reaches from now. Its begin is derived from its end in the
			// user's time zone.
			long reach = now.getTime() - range.getBeginDate(end, timezone).getTime();
			List<String> intervals = new ArrayList<String>();
			for (IPeriod period : profile.getIPeriods())
			{
				// A period type qualifies when its kept history covers the reach, and an interval
				// of 0 or less counts as 1. Example: 60 intervals of 1 hour keep 60 * 3600000 =
				// 216000000 ms, which covers a range reaching 2 days (172800000 ms).
				if (period.getMaxInterval() * Math.max(1L, period.getInterval()) * length(period.getType()) >= reach)
				{
					intervals.add(period.getType().getPeriodTypeName());
				}
			}
			// Every range gets an entry, with an empty array when no period type qualifies.
			result.put(range.getName(), intervals.toArray(new String[intervals.size()]));
		}
		return result;
	}

	private static long length(PeriodType type)
	{
		if (PeriodType.MINUTE.equals(type))
			return MINUTE_MS;
		if (PeriodType.HOURLY.equals(type))
			return 60 * MINUTE_MS;
		if (PeriodType.DAILY.equals(type))
			return 24 * 60 * MINUTE_MS;
		if (PeriodType.WEEKLY.equals(type))
			return 7 * 24 * 60 * MINUTE_MS;
		if (PeriodType.MONTHLY.equals(type))
			return 28 * 24 * 60 * MINUTE_MS;
		// Months count as 28 days, the shortest month, so a monthly period's reach is not
		// overstated. Any other type, including null, counts as 365 days.
		return 365 * 24 * 60 * MINUTE_MS;
	}
}
