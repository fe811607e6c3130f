package com.sap.aii.af.service.administration.monitoring.scheduling.recurrence;

import com.sap.aii.af.service.persistence.Attribute;
import com.sap.aii.af.service.persistence.GenericPersistence;
import com.sap.aii.af.service.persistence.KeyAttribute;
import com.sap.aii.af.service.persistence.Persistable;
import com.sap.aii.af.service.util.StringUtil;
import com.sap.aii.messaging.util.GUIDFactory;
import com.sap.guid.GUIDFormatException;

import java.sql.Types;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * This class implements the Recurrence Pattern interface for weekly recurrence
 * patterns.
 */
public class WeeklyRecurrencePattern extends FrequencyRecurrencePattern
	implements Persistable
{
	private static final long serialVersionUID = 42;
	
	/**
	 * ONE_WEEK_MS is not read anywhere in this class.
	 */
	private static long ONE_WEEK_MS = 7*24*60*60*1000;

	private static long ONE_WEEK_S = 7*24*60*60;
	private static long ONE_DAY_S = 24*60*60;

	/**
	 * The TreeSet removes duplicate weekdays, so repeating a day in the array has no effect.
	 */
	private Set weekdays_ = new TreeSet();
	
	/**
	 * Creates a weekly recurrence pattern.
	 */
	public WeeklyRecurrencePattern(Date startDate, int duration, int frequency,
			DayOfWeek[] weekdays)
		throws IllegalRecurrencePatternException
	{
		this(startDate, duration, (Date)null, frequency, weekdays);
	}
	
	/**
	 * Creates a weekly recurrence pattern.
	 */
	public WeeklyRecurrencePattern(Date startDate, int duration, Date endDate,
			int frequency, DayOfWeek[] weekdays)
		throws IllegalRecurrencePatternException
	{
		super(startDate, duration, endDate, frequency);
		
		// A null weekdays array throws NullPointerException here; an empty array leaves the limit
		// at frequency weeks.
		for (int ii = 0; ii < weekdays.length; ++ii) {
			weekdays_.add(weekdays[ii]);
		}
		
		// Figure out the minimum distance between (more than one day of week),
		// then make sure it's not too long.
		long distance = frequency * ONE_WEEK_S;
		// With two or more days, the duration must fit the smallest gap between consecutive chosen
		// days, including the wrap from the last day back to the first. Example with frequency 1
		// and Monday plus Wednesday: the gaps are 2 days and 5 days, so the limit is 172800
		// seconds.
		if (weekdays_.size() > 1) {
			weekdays = (DayOfWeek[])weekdays_.toArray(new DayOfWeek[weekdays_.size()]);
			for (int ii = 0; ii < weekdays.length; ++ii) {
				distance = Math.min(distance, getDistance(weekdays[ii],
						weekdays[(ii+1)%weekdays.length], frequency));
			}
		}
		if (duration > distance) {
			throw new IllegalRecurrencePatternException(
				"The specified duration exceeds the length of the appointment interval",
				3);
		}
	}
	
	/**
	 * Gets the number of seconds between the first and second days of week, both
	 * in the Java encoding.
	 */
	private long getDistance(DayOfWeek day1, DayOfWeek day2, int frequency) {
		if (day1.toCalendarDayOfWeek() <= day2.toCalendarDayOfWeek()) {
			return (day2.toCalendarDayOfWeek() - day1.toCalendarDayOfWeek()) * ONE_DAY_S;
		} else {
			// When the week wraps, 7*frequency days are added, so Friday to Monday every 2 weeks
			// gives 2 - 6 + 14 = 10 days.
			return (day2.toCalendarDayOfWeek() - day1.toCalendarDayOfWeek()
				+ 7*frequency) * ONE_DAY_S;			
		}
	}
	
	/**
	 * @return the days of week on which this pattern schedules recurrences
	 */
	public DayOfWeek[] getDaysOfWeek() {
		return (DayOfWeek[])weekdays_.toArray(new DayOfWeek[0]);
	}

	/**
	 * Determines the next occurrence after a given date.
	 */
	public Date getNextOccurrence(Date fromDate)
		throws RecurrencePatternExpiredException
	{
		Calendar now = createCurrentCalendar(fromDate);
		Calendar nextExecution = createNextExecutionCalendar(fromDate);
		
		// First, sort the weekdays relative to the locale's first day of the week,
		// so that the following algorithm walks through the week in calendar order.
		TreeSet sortedWeekdays = new TreeSet(new DayOfWeekComparator(now.getFirstDayOfWeek()));
		sortedWeekdays.addAll(weekdays_);
		boolean foundMatch = false;
		// This checks frequency+1 weeks, which reaches at least one week that is a whole multiple
		// of the frequency after the start.
		for (int week = 0; week <= getFrequency(); ++week) {
			for (Iterator ii = sortedWeekdays.iterator(); ii.hasNext(); ) {
				// Set to this day of the week
				int calendarDayOfWeek = ((DayOfWeek)ii.next()).toCalendarDayOfWeek();
				nextExecution.set(Calendar.DAY_OF_WEEK, calendarDayOfWeek);

				// We found a possible position for the next event, but it is
				// correct only if it is scheduled after the reference date and some
				// whole multiple of weeks after the start date. Otherwise, keep
				// looking forward.
				if (nextExecution.after(now) &&
						((weekStartMillis(nextExecution) -
							weekStartMillis(dateToCalendar(startDate_))) / (ONE_WEEK_S * 1000) % getFrequency()) == 0)
				{
					foundMatch = true;
					break; // Break of out the for loop over iterator
				}
			}
			if (foundMatch) {
				break;
			}
			// This will inc by 1 regardless of frequency!
			nextExecution.add(Calendar.WEEK_OF_YEAR, 1);
		}
	
		// The end date is checked even when no match was found, so that exception can come before
		// RecurrencePatternExpiredException.
		checkEndDate(nextExecution);
		if (foundMatch) {
			return nextExecution.getTime();
		} else {
			throw new RecurrencePatternExpiredException();
		}
	}
	
	private Calendar dateToCalendar(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal;
	}
	
	/**
	 * Returns the local midnight at the start of the calendar's week, as milliseconds
	 * including the zone and daylight offsets, so that differences are whole weeks.
	 */
	private long weekStartMillis(Calendar cal) {
		Calendar c = (Calendar)cal.clone();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) - c.getFirstDayOfWeek() + 7) % 7));
		return c.getTime().getTime() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET);
	}
	
	public String toString() {
		return new StringBuffer()
			.append(StringUtil.getShortClassName(super.toString()))
			.append('[')
			.append("startDate = ")
			.append(startDate_)
			.append(", duration = ")
			.append(duration_)
			.append(", endDate = ")
			.append(endDate_)
			.append(", frequency = ")
			.append(getFrequency())
			.append(", daysOfWeek = ")
			.append(weekdays_)
			.append(']')
			.toString();
	}

	/**
	 * A Comparator that compares days relative to a specified point.
	 */
	private class DayOfWeekComparator implements Comparator {
		private int firstDayOfWeek_;
		public DayOfWeekComparator(int firstDayOfWeek) {
			firstDayOfWeek_ = firstDayOfWeek;
		}
		
		public int compare(Object o1, Object o2) {
			// convert to Java time first, then adjust to valid day of week
			int dow1 = normalizeDayOfWeek(((DayOfWeek)o1).toCalendarDayOfWeek());
			int dow2 = normalizeDayOfWeek(((DayOfWeek)o2).toCalendarDayOfWeek());

			return dow1 - dow2;
		}
		
		/**
		 * Converts a Java-encoded day of week to its offset from the first day
		 * of the week.
		 */
		private int normalizeDayOfWeek(int dayOfWeek) {
			// Example with Monday (2) as the first day: Sunday (1) becomes 1 + 5 = 6, the last
			// offset, and Monday becomes 0.
			if (dayOfWeek < firstDayOfWeek_) {
				// Days before the first day of the week wrap around to the
				// end of the week.
				dayOfWeek += (7 - firstDayOfWeek_);
			} else {
				dayOfWeek -= firstDayOfWeek_;
			}

			// done
			return dayOfWeek;
		}
		
		/**
		 * Casts without checking the type, so comparing with any other kind of object throws
		 * ClassCastException.
		 */
		public boolean equals(Object obj) {
			return (firstDayOfWeek_ == ((DayOfWeekComparator)obj).firstDayOfWeek_);
		}
	}
	
	/**
	 * Registers persistence metadata for this class.
	 */
	private static void registerWithPersistence() {
		GenericPersistence.getInstance().registerObjectType(
			weeklyRecurrencePatternClass != null 
			? weeklyRecurrencePatternClass
			: (weeklyRecurrencePatternClass = loadClass("com.sap.aii.af.service.administration.monitoring.scheduling.recurrence.WeeklyRecurrencePattern")),
			TABLE_NAME, ATTRIBUTES);
	}
	
	static Class stringClass;
	static Class dateClass;
	static Class stringArrayClass;
	static Class weeklyRecurrencePatternClass;
	
	public WeeklyRecurrencePattern(String id, Date startDate, int duration,
		Date endDate, int frequency, String[] days_of_week)
		throws GUIDFormatException
	{
		// Stored day names are turned back into DayOfWeek values and then go through the same
		// duration check as new patterns.
		this(startDate, duration, endDate, frequency, DayOfWeek.valueOf(days_of_week));
		id_ = GUIDFactory.getInstance().parseHexGUID(id);
	}
		
	//Structure that will be on database
	private static final Attribute[] ATTRIBUTES = {
			new KeyAttribute("ID", (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), Types.VARCHAR, 32), 
			new Attribute("START_DATE", (dateClass != null ? dateClass : (dateClass = loadClass("java.util.Date"))), Types.TIMESTAMP),
			new Attribute("DURATION", int.class, Types.INTEGER),
			new Attribute("END_DATE", (dateClass != null ? dateClass : (dateClass = loadClass("java.util.Date"))), Types.TIMESTAMP),
			new Attribute("FREQUENCY", int.class, Types.INTEGER),
			new Attribute("DAYS_OF_WEEK", (stringArrayClass != null ? stringArrayClass : (stringArrayClass = loadClass("[Ljava.lang.String;"))), Types.ARRAY)
	};
	
	private static final String TABLE_NAME = "XI_AF_ADM_SCHD_WRP";
	
	public String getTableName() {
		return TABLE_NAME;
	}

	public Attribute[] getDeclaredAttributes() {
		return ATTRIBUTES;
	}

	public Object[] getAttributeValues() {
		String[] ar_weekdays = new String[weekdays_.size()]; 

		int jj = 0;
		for (Iterator ii = weekdays_.iterator(); ii.hasNext(); ) { 
			// Days are written in TreeSet order, so the stored array is sorted and has no
			// duplicates.
			ar_weekdays[jj++] = ii.next().toString();
		}			
			
		return new Object[] {
			id_.toHexString(),
			startDate_,
			new Integer(duration_),
			endDate_,
			new Integer(getFrequency()),
			ar_weekdays
		};
	}
	
	/**
	 * Loads a persistent class and bypasses checked exception requirements
	 */
	static Class loadClass(String className) {
		Class loadedClass;
		try {
			loadedClass = Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
		return loadedClass;
	}
	
	//Always keep this static section at the end of this class.
	
	// $JL-STATIC_INIT_ERROR$ loadClass will throw an Error if class cannot be found.
	static {
		registerWithPersistence();
	}
}
