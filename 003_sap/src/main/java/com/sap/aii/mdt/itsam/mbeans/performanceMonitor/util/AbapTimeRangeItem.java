/*
 * Defines a fixed set of named reporting time ranges as singleton constants, each an anonymous
 * subclass that computes its own window and offers the interval sizes a user may pick for it. A
 * caller first gets the end date with getEndDate, then passes that date to getBeginDate, which
 * steps back from it and realigns in the same timezone. Most ranges snap both ends to the start of
 * an hour, day, week, month or year. Names resolve to constants through valueOf, which scans
 * getAllSupportedTimeRanges, and toString returns the same name. Constants are ordered by an
 * ordinal taken from a static counter as each one is constructed.
 */
package com.sap.aii.mdt.itsam.mbeans.performanceMonitor.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * The constructor is private, so the fifteen constants below are the only instances, and values
 * from valueOf can be compared with ==.
 */
public abstract class AbapTimeRangeItem implements Comparable
{

	/**
	 * The key that valueOf matches exactly, and that getName and toString return.
	 */
	private final String name;

	private AbapTimeRangeItem(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	/**
	 * @param timezone
	 *            in case of a time of day timezone, the time is interpreted in this timezone. Otherwise, the parameter is ignored.
	 * @return the end date, inclusive in modulo interval
	 */
	abstract public Date getEndDate(TimeZone timezone);

	/**
	 * @param timezone
	 *            in case of a time of day timezone, the time is interpreted in this timezone. Otherwise, the parameter is ignored.
	 * @return the begin date, inclusive in modulo interval
	 */
	abstract public Date getBeginDate(Date endDate, TimeZone timezone);

	/**
	 * @return the intervals to be presented for this time range, to the user
	 */
	abstract public AbapPerfMonIntervals[] getIntervals();

	/**
	 * Linear search over a fresh array of all constants that returns the shared constant itself. A
	 * null name throws IllegalArgumentException with the message "null". An unknown name throws
	 * with the name as the message, and "lasthour" fails because the match is case-sensitive.
	 */
	public static AbapTimeRangeItem valueOf(String timeRangeName)
	{
		if (timeRangeName == null)
			throw new IllegalArgumentException("null");

		AbapTimeRangeItem[] allTimeRaneItems = getAllSupportedTimeRanges();

		for (int i = 0; i < allTimeRaneItems.length; i++)
		{
			if (timeRangeName.equals(allTimeRaneItems[i].getName()))
			{
				return allTimeRaneItems[i];
			}
		}

		throw new IllegalArgumentException(timeRangeName);
	}

	/**
	 * Builds a new array on every call, in declaration order, which is also ascending compareTo
	 * order, so a caller may sort or change it without affecting other callers.
	 */
	public static AbapTimeRangeItem[] getAllSupportedTimeRanges()
	{
		return new AbapTimeRangeItem[] { FREE_SELECTION, LAST_HOUR, LAST_BEGAN_HOUR, LAST_BEGAN_2_HOURS,
				LAST_BEGAN_12_HOURS, TODAY, YESTERDAY, LAST_7_DAYS, THIS_WEEK, LAST_WEEK, LAST_4_WEEKS, THIS_MONTH,
				LAST_MONTH, THIS_YEAR, LAST_YEAR };
	}

	/**
	 * @return the coarse intervals of this time range. Similar to getIntervals, but without the finer intervals
	 */
	public AbapPerfMonIntervals[] getCoarseIntervals()
	{
		// Default used only by FREE_SELECTION and THIS_MONTH; every other constant overrides it.
		AbapPerfMonIntervals[] ii = { AbapPerfMonIntervals._1_HOUR, AbapPerfMonIntervals._1_DAY,
				AbapPerfMonIntervals._1_MONTH };
		return ii;
	}

	public int compareTo(Object o)
	{
		// Subtracting small non-negative ordinals cannot overflow; TODAY (5) against LAST_HOUR (1)
		// gives 4. Because the class implements raw Comparable, an argument of another type throws
		// ClassCastException from the cast.
		return ordinal - ((AbapTimeRangeItem) o).ordinal;
	}

	// an ordinal for compareTo
	private static int nextOrdinal = 0;
	/**
	 * Taken from the shared counter at construction, giving 0 for FREE_SELECTION up to 14 for
	 * LAST_YEAR in declaration order. The counter's initializer sits above the constants, so it is
	 * 0 before the first one is built.
	 */
	private final int ordinal = nextOrdinal++;

	/**
	 * Calendar applies set calls lazily and recomputes on getTime, so callers finish all add and
	 * set calls before reading the time.
	 */
	private static void resetMinute(Calendar calendar)
	{
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}

	/**
	 * Truncates to midnight in the calendar's timezone; every range of a day or longer aligns its
	 * ends through this.
	 */
	private static void resetHour(Calendar calendar)
	{
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		resetMinute(calendar);
	}

	// -------------------------------------------------------------

	public static final AbapTimeRangeItem FREE_SELECTION = new AbapTimeRangeItem("FreeSelection")
	{
		public Date getEndDate(TimeZone timezone)
		{
			// Both ends are the current instant and both arguments are ignored, so the range
			// itself spans essentially no time. It offers the widest choice of intervals, from one
			// minute to one month.
			return new Date(); // now
		}

		public Date getBeginDate(Date endDate, TimeZone timezone)
		{
			return new Date(); // now
		}

		public AbapPerfMonIntervals[] getIntervals()
		{
			AbapPerfMonIntervals[] ii = { AbapPerfMonIntervals._1_MINUTE, AbapPerfMonIntervals._5_MINUTES,
					AbapPerfMonIntervals._10_MINUTES, AbapPerfMonIntervals._15_MINUTES, AbapPerfMonIntervals._30_MINUTES,
					AbapPerfMonIntervals._1_HOUR, AbapPerfMonIntervals._1_DAY, AbapPerfMonIntervals._1_WEEK,
					AbapPerfMonIntervals._1_MONTH };
			return ii;
		}
	};

	// -------------------------------------------------------------

	public static final AbapTimeRangeItem LAST_HOUR = new AbapTimeRangeItem("LastHour")
	{
		public Date getEndDate(TimeZone timezone)
		{
			return new Date(); // now
		}

		public Date getBeginDate(Date endDate, TimeZone timezone)
		{
			// Plain millisecond arithmetic: 3,600,000 ms before endDate with no alignment, so an
			// end of 10:37:12 gives 09:37:12, and the timezone is ignored.
			return new Date(endDate.getTime() - 1 * 60 * 60 * 1000); // one
																		// hour
		}

		public AbapPerfMonIntervals[] getIntervals()
		{
			AbapPerfMonIntervals[] ii = { AbapPerfMonIntervals._1_MINUTE, AbapPerfMonIntervals._5_MINUTES,
					AbapPerfMonIntervals._10_MINUTES, AbapPerfMonIntervals._15_MINUTES, AbapPerfMonIntervals._1_HOUR };

			return ii;
		}

		public AbapPerfMonIntervals[] getCoarseIntervals()
		{
			// Only hourly, since the whole range is one hour long.
			AbapPerfMonIntervals[] ii = { AbapPerfMonIntervals._1_HOUR };
			return ii;
		}
	};

	// -------------------------------------------------------------

	public static final AbapTimeRangeItem LAST_BEGAN_HOUR = new AbapTimeRangeItem("LastBeganHour")
	{
		public Date getEndDate(TimeZone timezone)
		{
			Calendar calendar = GregorianCalendar.getInstance();
			// Alignment happens in the given timezone, which changes the instant for zones offset
			// by a non-whole hour such as +05:30.
			calendar.setTimeZone(timezone);
			calendar.setTime(new Date());
			// Example: now 10:37 → 11:37 → 11:00 after resetMinute, so the range ends at the close
			// of the current, partly elapsed hour.
			calendar.add(Calendar.HOUR, 1);
			resetMinute(calendar);
			return calendar.getTime();
		}

		public Date getBeginDate(Date endDate, TimeZone timezone)
		{
			Calendar calendar = GregorianCalendar.getInstance();
			calendar.setTimeZone(timezone);
			calendar.setTime(endDate);
			// From an aligned end of 11:00 this gives 10:00. resetMinute also aligns an endDate
			// that was not on the hour.
			calendar.add(Calendar.HOUR, -1);
			resetMinute(calendar);
			return calendar.getTime();
		}

		public AbapPerfMonIntervals[] getIntervals()
		{
			AbapPerfMonIntervals[] ii = { AbapPerfMonIntervals._1_MINUTE, AbapPerfMonIntervals._5_MINUTES,
					AbapPerfMonIntervals._10_MINUTES, AbapPerfMonIntervals._15_MINUTES, AbapPerfMonIntervals._1_HOUR };

			return ii;
		}

		public AbapPerfMonIntervals[] getCoarseIntervals()
		{
			AbapPerfMonIntervals[] ii = { AbapPerfMonIntervals._1_HOUR };
			return ii;
		}
	};

	// -------------------------------------------------------------

	public static final AbapTimeRangeItem LAST_BEGAN_2_HOURS = new AbapTimeRangeItem("LastBegan2Hours")
	{
		public Date getEndDate(TimeZone timezone)
		{
			Calendar calendar = GregorianCalendar.getInstance();
			calendar.setTimeZone(timezone);
			calendar.setTime(new Date());
			calendar.add(Calendar.HOUR, 1);
			resetMinute(calendar);
			return calendar.getTime();
		}

		public Date getBeginDate(Date endDate, TimeZone timezone)
		{
			Calendar calendar = GregorianCalendar.getInstance();
			calendar.setTimeZone(timezone);
			calendar.setTime(endDate);
			// With an end of 11:00 the begin is 09:00, covering the previous full hour and the
			// current one.
			calendar.add(Calendar.HOUR, -2);
			resetMinute(calendar);
			return calendar.getTime();
		}

		public AbapPerfMonIntervals[] getIntervals()
		{
			// no one minute interval
			AbapPerfMonIntervals[] ii = { AbapPerfMonIntervals._5_MINUTES, AbapPerfMonIntervals._10_MINUTES,
					AbapPerfMonIntervals._15_MINUTES, AbapPerfMonIntervals._1_HOUR };

			return ii;
		}

		public AbapPerfMonIntervals[] getCoarseIntervals()
		{
			AbapPerfMonIntervals[] ii = { AbapPerfMonIntervals._1_HOUR };
			return ii;
		}
	};

	// -------------------------------------------------------------

	public static final AbapTimeRangeItem LAST_BEGAN_12_HOURS = new AbapTimeRangeItem("LastBegan12Hours")
	{
		public Date getEndDate(TimeZone timezone)
		{
			Calendar calendar = GregorianCalendar.getInstance();
			calendar.setTimeZone(timezone);
			calendar.setTime(new Date());
			// Same end as LAST_BEGAN_HOUR: the top of the next hour.
			calendar.add(Calendar.HOUR, 1);
			resetMinute(calendar);
			return calendar.getTime();
		}

		public Date getBeginDate(Date endDate, TimeZone timezone)
		{
			Calendar calendar = GregorianCalendar.getInstance();
			calendar.setTimeZone(timezone);
			calendar.setTime(endDate);
			// An end of 11:00 gives 23:00 the day before, because add carries over into the day
			// field.
			calendar.add(Calendar.HOUR, -12);
			resetMinute(calendar);
			return calendar.getTime();
		}

		public AbapPerfMonIntervals[] getIntervals()
		{
			// Coarser choices than the shorter ranges; one- and five-minute buckets are not
			// offered.
			AbapPerfMonIntervals[] ii = { AbapPerfMonIntervals._10_MINUTES, AbapPerfMonIntervals._15_MINUTES,
					AbapPerfMonIntervals._1_HOUR };

			return ii;
		}

		public AbapPerfMonIntervals[] getCoarseIntervals()
		{
			AbapPerfMonIntervals[] ii = { AbapPerfMonIntervals._1_HOUR };
			return ii;
		}
	};

	// -------------------------------------------------------------

	public static final AbapTimeRangeItem TODAY = new AbapTimeRangeItem("Today")
	{

		public Date getEndDate(TimeZone timezone)
		{
			Calendar calendar = GregorianCalendar.getInstance();
			calendar.setTimeZone(timezone);
			calendar.setTimeZone(timezone);
			calendar.setTime(new Date());
			// Example: Tue 10:37 → Wed 10:37 → Wed 00:00, so the range ends at the coming
			// midnight.
			calendar.add(Calendar.DAY_OF_YEAR, 1); // end of period is today
			resetHour(calendar);
			return calendar.getTime();
		}

		public Date getBeginDate(Date endDate, TimeZone timezone)
		{
			Calendar calendar = GregorianCalendar.getInstance();
			calendar.setTimeZone(timezone);
			calendar.setTime(endDate);
			// From Wed 00:00 this gives Tue 00:00, the start of the current day.
			calendar.add(Calendar.DAY_OF_YEAR, -1);
			resetHour(calendar);
			return calendar.getTime();
		}

		public AbapPerfMonIntervals[] getIntervals()
		{
			AbapPerfMonIntervals[] ii = { AbapPerfMonIntervals._15_MINUTES, AbapPerfMonIntervals._30_MINUTES,
					AbapPerfMonIntervals._1_HOUR, AbapPerfMonIntervals._1_DAY };

			return ii;
		}

		public AbapPerfMonIntervals[] getCoarseIntervals()
		{
			AbapPerfMonIntervals[] ii = { AbapPerfMonIntervals._1_HOUR, AbapPerfMonIntervals._1_DAY };
			return ii;
		}
	};

	// -------------------------------------------------------------

	public static final AbapTimeRangeItem YESTERDAY = new AbapTimeRangeItem("Yesterday")
	{

		public Date getEndDate(TimeZone timezone)
		{
			Calendar calendar = GregorianCalendar.getInstance();
			calendar.setTimeZone(timezone);
			calendar.setTime(new Date());
			// Today's midnight, which is also where TODAY begins, so the two ranges meet at that
			// instant.
			resetHour(calendar);
			return calendar.getTime();
		}

		public Date getBeginDate(Date endDate, TimeZone timezone)
		{
			Calendar calendar = GregorianCalendar.getInstance();
			calendar.setTimeZone(timezone);
			calendar.setTime(endDate);
			// Yesterday's midnight, one day before the end.
			calendar.add(Calendar.DAY_OF_YEAR, -1);
			resetHour(calendar);
			return calendar.getTime();
		}

		public AbapPerfMonIntervals[] getIntervals()
		{
			// Delegates to TODAY, which builds a new array on each call, so changing one result
			// does not affect the other.
			return TODAY.getIntervals();
		}

		public AbapPerfMonIntervals[] getCoarseIntervals()
		{
			AbapPerfMonIntervals[] ii = { AbapPerfMonIntervals._1_HOUR, AbapPerfMonIntervals._1_DAY };
			return ii;
		}
	};

	// -------------------------------------------------------------

	public static final AbapTimeRangeItem LAST_7_DAYS = new AbapTimeRangeItem("Last7Days")
	{
		public Date getEndDate(TimeZone timezone)
		{
			// Ends at the coming midnight like TODAY, so the seven days include the current one.
			return TODAY.getEndDate(timezone);
		}

		public Date getBeginDate(Date endDate, TimeZone timezone)
		{
			Calendar calendar = GregorianCalendar.getInstance();
			calendar.setTimeZone(timezone);
			calendar.setTime(endDate);
			// An end of Wed 00:00 gives the previous Wed 00:00: six full past days plus today.
			calendar.add(Calendar.DAY_OF_YEAR, -7);
			resetHour(calendar);
			return calendar.getTime();
		}

		public AbapPerfMonIntervals[] getIntervals()
		{
			AbapPerfMonIntervals[] ii = { AbapPerfMonIntervals._1_DAY, AbapPerfMonIntervals._1_WEEK };
			return ii;
		}

		public AbapPerfMonIntervals[] getCoarseIntervals()
		{
			AbapPerfMonIntervals[] ii = { AbapPerfMonIntervals._1_HOUR, AbapPerfMonIntervals._1_DAY };
			return ii;
		}
	};

	// -------------------------------------------------------------

	public static final AbapTimeRangeItem THIS_WEEK = new AbapTimeRangeItem("ThisWeek")
	{
		// Moves one week forward, then onto that week's Monday. Weeks are taken to start on
		// Monday, whatever the default locale. For example, Wednesday leads to the next Monday.
		public Date getEndDate(TimeZone timezone)
		{
			Calendar calendar = GregorianCalendar.getInstance();
			calendar.setTimeZone(timezone);
			calendar.setFirstDayOfWeek(Calendar.MONDAY);
			calendar.setTime(new Date());
			calendar.add(Calendar.WEEK_OF_YEAR, 1);
			// With Monday as the first day, this stays within the week reached by the add. A
			// Sunday therefore leads to the next day, and a Monday to the Monday a week later.
			calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
			resetHour(calendar);
			return calendar.getTime();
		}

		public Date getBeginDate(Date endDate, TimeZone timezone)
		{
			Calendar calendar = GregorianCalendar.getInstance();
			calendar.setTimeZone(timezone);
			calendar.setTime(endDate);
			// Seven days before the end Monday, which is this week's Monday at 00:00.
			calendar.add(Calendar.WEEK_OF_YEAR, -1);
			resetHour(calendar);
			return calendar.getTime();
		}

		public AbapPerfMonIntervals[] getIntervals()
		{
			AbapPerfMonIntervals[] ii = { AbapPerfMonIntervals._1_DAY, AbapPerfMonIntervals._1_WEEK };

			return ii;
		}

		public AbapPerfMonIntervals[] getCoarseIntervals()
		{
			AbapPerfMonIntervals[] ii = { AbapPerfMonIntervals._1_HOUR, AbapPerfMonIntervals._1_DAY };
			return ii;
		}
	};

	// -------------------------------------------------------------

	public static final AbapTimeRangeItem LAST_WEEK = new AbapTimeRangeItem("LastWeek")
	{
		public Date getEndDate(TimeZone timezone)
		{
			Calendar calendar = GregorianCalendar.getInstance();
			calendar.setTimeZone(timezone);
			// Without this, a Sunday in a Sunday-first locale would map forward to the next day
			// instead of back to the preceding Monday.
			calendar.setFirstDayOfWeek(Calendar.MONDAY);
			calendar.setTime(new Date());
			// The Monday of the current week, with weeks starting on Monday as in THIS_WEEK.
			calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
			resetHour(calendar);
			return calendar.getTime();
		}

		public Date getBeginDate(Date endDate, TimeZone timezone)
		{
			Calendar calendar = GregorianCalendar.getInstance();
			calendar.setTimeZone(timezone);
			calendar.setTime(endDate);
			// One week before this Monday, so the range is the whole previous Monday-to-Monday
			// week.
			calendar.add(Calendar.WEEK_OF_YEAR, -1);
			resetHour(calendar);
			return calendar.getTime();
		}

		public AbapPerfMonIntervals[] getIntervals()
		{
			return THIS_WEEK.getIntervals();
		}

		public AbapPerfMonIntervals[] getCoarseIntervals()
		{
			AbapPerfMonIntervals[] ii = { AbapPerfMonIntervals._1_HOUR, AbapPerfMonIntervals._1_DAY };
			return ii;
		}
	};

	// -------------------------------------------------------------

	public static final AbapTimeRangeItem LAST_4_WEEKS = new AbapTimeRangeItem("Last4Weeks")
	{
		public Date getEndDate(TimeZone timezone)
		{
			// Ends at next Monday 00:00, so the current partial week counts as one of the four.
			return THIS_WEEK.getEndDate(timezone);
		}

		public Date getBeginDate(Date endDate, TimeZone timezone)
		{
			Calendar calendar = GregorianCalendar.getInstance();
			calendar.setTimeZone(timezone);
			calendar.setTime(endDate);
			// An endDate that is already a Monday keeps its day here. The step back then lands
			// four Mondays (28 days) earlier.
			calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
			calendar.add(Calendar.WEEK_OF_YEAR, -4);
			resetHour(calendar);
			return calendar.getTime();
		}

		public AbapPerfMonIntervals[] getIntervals()
		{
			return THIS_WEEK.getIntervals();
		}

		public AbapPerfMonIntervals[] getCoarseIntervals()
		{
			AbapPerfMonIntervals[] ii = { AbapPerfMonIntervals._1_HOUR, AbapPerfMonIntervals._1_DAY };
			return ii;
		}
	};

	// -------------------------------------------------------------

	public static final AbapTimeRangeItem THIS_MONTH = new AbapTimeRangeItem("ThisMonth")
	{
		public Date getEndDate(TimeZone timezone)
		{
			Calendar calendar = GregorianCalendar.getInstance();
			calendar.setTimeZone(timezone);
			calendar.setTime(new Date());
			// The month is added before day 1 is set. The 15th of a month, or its 31st after
			// clamping, gives the 1st of the next month at 00:00.
			calendar.add(Calendar.MONTH, 1);
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			resetHour(calendar);
			return calendar.getTime();
		}

		public Date getBeginDate(Date endDate, TimeZone timezone)
		{
			Calendar calendar = GregorianCalendar.getInstance();
			calendar.setTimeZone(timezone);
			calendar.setTime(endDate);
			// One month back from the 1st of next month is the 1st of this month.
			calendar.add(Calendar.MONTH, -1);
			resetHour(calendar);
			return calendar.getTime();
		}

		public AbapPerfMonIntervals[] getIntervals()
		{
			AbapPerfMonIntervals[] ii = { AbapPerfMonIntervals._1_DAY, AbapPerfMonIntervals._1_MONTH };

			return ii;
		}
	};

	// -------------------------------------------------------------

	public static final AbapTimeRangeItem LAST_MONTH = new AbapTimeRangeItem("LastMonth")
	{
		public Date getEndDate(TimeZone timezone)
		{
			Calendar calendar = GregorianCalendar.getInstance();
			calendar.setTimeZone(timezone);
			calendar.setTime(new Date());
			// The 1st of the current month, where THIS_MONTH begins.
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			resetHour(calendar);
			return calendar.getTime();
		}

		public Date getBeginDate(Date endDate, TimeZone timezone)
		{
			Calendar calendar = GregorianCalendar.getInstance();
			calendar.setTimeZone(timezone);
			calendar.setTime(endDate);
			// The 1st of the previous month; from January this lands in December of the previous
			// year.
			calendar.add(Calendar.MONTH, -1);
			resetHour(calendar);
			return calendar.getTime();
		}

		public AbapPerfMonIntervals[] getIntervals()
		{
			return THIS_MONTH.getIntervals();
		}

		public AbapPerfMonIntervals[] getCoarseIntervals()
		{
			AbapPerfMonIntervals[] ii = { AbapPerfMonIntervals._1_DAY, AbapPerfMonIntervals._1_MONTH };
			return ii;
		}
	};

	// -------------------------------------------------------------

	public static final AbapTimeRangeItem THIS_YEAR = new AbapTimeRangeItem("ThisYear")
	{
		public Date getEndDate(TimeZone timezone)
		{
			Calendar calendar = GregorianCalendar.getInstance();
			calendar.setTimeZone(timezone);
			calendar.setTime(new Date());
			// Adding the year and then setting day 1 gives 1 January of the following year at
			// 00:00.
			calendar.add(Calendar.YEAR, 1);
			calendar.set(Calendar.DAY_OF_YEAR, 1);
			resetHour(calendar);
			return calendar.getTime();
		}

		public Date getBeginDate(Date endDate, TimeZone timezone)
		{
			Calendar calendar = GregorianCalendar.getInstance();
			calendar.setTimeZone(timezone);
			calendar.setTime(endDate);
			// 1 January of the current year.
			calendar.add(Calendar.YEAR, -1);
			resetHour(calendar);
			return calendar.getTime();
		}

		public AbapPerfMonIntervals[] getIntervals()
		{
			// A single choice: monthly buckets only.
			AbapPerfMonIntervals[] ii = { AbapPerfMonIntervals._1_MONTH, };
			return ii;
		}

		public AbapPerfMonIntervals[] getCoarseIntervals()
		{
			AbapPerfMonIntervals[] ii = { AbapPerfMonIntervals._1_MONTH };
			return ii;
		}
	};

	// -------------------------------------------------------------

	public static final AbapTimeRangeItem LAST_YEAR = new AbapTimeRangeItem("LastYear")
	{

		public Date getEndDate(TimeZone timezone)
		{
			Calendar calendar = GregorianCalendar.getInstance();
			calendar.setTimeZone(timezone);
			calendar.setTime(new Date());
			// 1 January of the current year, where THIS_YEAR begins.
			calendar.set(Calendar.DAY_OF_YEAR, 1);
			resetHour(calendar);
			return calendar.getTime();
		}

		public Date getBeginDate(Date endDate, TimeZone timezone)
		{
			Calendar calendar = GregorianCalendar.getInstance();
			calendar.setTimeZone(timezone);
			calendar.setTime(endDate);
			// 1 January of the previous year.
			calendar.add(Calendar.YEAR, -1);
			resetHour(calendar);
			return calendar.getTime();
		}

		public AbapPerfMonIntervals[] getIntervals()
		{
			return THIS_YEAR.getIntervals();
		}

		public AbapPerfMonIntervals[] getCoarseIntervals()
		{
			AbapPerfMonIntervals[] ii = { AbapPerfMonIntervals._1_MONTH };
			return ii;
		}

	};

	/**
	 * Returns the name, so valueOf(item.toString()) yields the same constant.
	 */
	public String toString()
	{
		return name;
	}

}
