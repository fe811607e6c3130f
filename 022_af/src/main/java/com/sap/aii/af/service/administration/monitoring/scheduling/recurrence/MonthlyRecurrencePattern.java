/*
 * Computes the next run time of a schedule that repeats monthly, either on a fixed day of the
 * month or on the nth or last given weekday of the month, and maps its fields to a database table.
 * The mode is fixed at construction: a non-null dayOfWeek_ selects weekday mode, otherwise
 * dayOfMonth_ is used, and each getter refuses the other mode's values. getNextOccurrence places a
 * candidate in the current month and moves it one month ahead if it is not strictly after the
 * reference time. When the class loads, the static block registers the class, its table name and
 * its column layout with GenericPersistence, and getAttributeValues supplies row values in that
 * column order.
 */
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
import java.util.Date;

/**
 * Implementation of the Recurrence Pattern interface for monthly recurrence
 * patterns, scheduled either by day of month or by day of week and its
 * occurrence within the month.
 */
public class MonthlyRecurrencePattern extends AbstractRecurrencePattern
	implements Persistable
{
	private static final long serialVersionUID = 42;
	
	/**
	 * Day of month from 1 upwards, or DAY_LAST for the month's final day; the weekday constructors
	 * set it to -1, so it only matters when dayOfWeek_ is null.
	 */
	protected int dayOfMonth_;
	/**
	 * Null selects day-of-month scheduling; non-null selects weekday scheduling together with
	 * occurrence_.
	 */
	protected DayOfWeek dayOfWeek_;
	/**
	 * Which matching weekday in the month, 1 to 4 or OCCURRENCE_LAST (-1); Calendar treats a
	 * negative DAY_OF_WEEK_IN_MONTH as counting back from the month's end. The day-of-month
	 * constructors leave it at 0.
	 */
	protected int occurrence_;

	/**
	 * Upper limit for duration: 28 days in seconds, 28*24*60*60 = 2,419,200, the length of the
	 * shortest month.
	 */
	private static long ONE_MONTH_S = 28*24*60*60;
	
	public static final int OCCURRENCE_FIRST = 1;
	public static final int OCCURRENCE_SECOND = 2;
	public static final int OCCURRENCE_THIRD = 3;
	public static final int OCCURRENCE_FOURTH = 4;
	public static final int OCCURRENCE_LAST = -1;
	
	public static final int DAY_LAST = -1;

	public MonthlyRecurrencePattern(Date startDate, int duration, int dayOfMonth)
		throws IllegalRecurrencePatternException
	{
		this(startDate, duration, (Date)null, dayOfMonth);
	}
	
	public MonthlyRecurrencePattern(Date startDate, int duration, Date endDate, int dayOfMonth)
		throws IllegalRecurrencePatternException
	{
		super(startDate, duration, endDate);
		dayOfMonth_ = dayOfMonth;
		dayOfWeek_ = null;
		checkDuration(duration);
	}
	
	public MonthlyRecurrencePattern(Date startDate, int duration, DayOfWeek day, int occurrence)
		throws IllegalRecurrencePatternException
	{
		this(startDate, duration, null, day, occurrence);
	}
	
	public MonthlyRecurrencePattern(Date startDate, int duration, Date endDate, DayOfWeek day, int occurrence)
		throws IllegalRecurrencePatternException
	{
		super(startDate, duration, endDate);
		
		dayOfWeek_ = day;
		occurrence_ = occurrence;
		dayOfMonth_ = -1;
		checkDuration(duration);
	}

	/**
	 * The mode depends only on dayOfWeek_, so this and usesDayOfWeek always return opposite
	 * values.
	 */
	public boolean usesDayOfMonth() {
		return !usesDayOfWeek();
	}
	
	public boolean usesDayOfWeek() {
		return (dayOfWeek_ != null);
	}
	
	/**
	 * Throws IllegalStateException in weekday mode instead of returning the -1 placeholder.
	 */
	public int getDayOfMonth() {
		if (!usesDayOfMonth())
			throw new IllegalStateException("This recurrence pattern uses a day of week for its date calculations.");
		return dayOfMonth_;
	}
	
	public DayOfWeek getDayOfWeek() {
		if (!usesDayOfWeek())
			throw new IllegalStateException("This recurrence pattern uses a day of month for its date calculations.");
		return dayOfWeek_;
	}
	
	/**
	 * Like getDayOfWeek, this is valid only in weekday mode, where occurrence_ was supplied.
	 */
	public int getOccurrence() {
		if (!usesDayOfWeek())
			throw new IllegalStateException("This recurrence pattern uses a day of month for its date calculations.");
		return occurrence_;
	}
	
	/**
	 * A duration of exactly 2,419,200 passes, while 2,419,201 raises
	 * IllegalRecurrencePatternException with code 3.
	 */
	protected void checkDuration(int duration) {
		if (duration > ONE_MONTH_S) {
			throw new IllegalRecurrencePatternException(
				"The specified duration exceeds the length of the appointment interval",
				3);
		}
	}
	
	public Date getNextOccurrence(Date fromDate)
		throws RecurrencePatternExpiredException
	{
		Calendar now = createCurrentCalendar(fromDate);
		Calendar nextExecution = createNextExecutionCalendar(fromDate);
		
		if (dayOfWeek_ != null) {
			// scheduling by day of week
			nextExecution.set(Calendar.DAY_OF_WEEK, dayOfWeek_.toCalendarDayOfWeek());
			// Setting DAY_OF_WEEK and then DAY_OF_WEEK_IN_MONTH lets Calendar resolve the date as,
			// for example, the second Tuesday of the candidate's month.
			nextExecution.set(Calendar.DAY_OF_WEEK_IN_MONTH, occurrence_);
			// A candidate equal to the reference time counts as past, so the reference instant
			// itself is never returned.
			if (!nextExecution.after(now)) {
				// advance to the next month
				nextExecution.add(Calendar.MONTH, 1);
				// re-apply DOW & occurrence
				nextExecution.set(Calendar.DAY_OF_WEEK, dayOfWeek_.toCalendarDayOfWeek());
				// These are set again because adding a month keeps the day number, not the weekday
				// position, and the second Tuesday of one month falls on another day number the
				// next month.
				nextExecution.set(Calendar.DAY_OF_WEEK_IN_MONTH, occurrence_);
			}
		} else {
			// scheduling by day of month
			
			if (dayOfMonth_ == DAY_LAST) 
			{	
			  // DAY_LAST takes the actual length of the candidate's month, for example 29 in a
			  // leap-year February.
			  nextExecution.set(Calendar.DAY_OF_MONTH, nextExecution.getActualMaximum(Calendar.DAY_OF_MONTH));
			}	
			else
			{
			  // Clamping stops short months from rolling over: a dayOfMonth_ of 31 in a 30-day
			  // April gives the 30th, not the 1st of May.
			  nextExecution.set(Calendar.DAY_OF_MONTH, Math.min(dayOfMonth_, nextExecution.getActualMaximum(Calendar.DAY_OF_MONTH)));
			}
		
			if (!nextExecution.after(now)) {
				// advance to the next month
				nextExecution.add(Calendar.MONTH, 1);
				
			   // The day is set again after the month step because add keeps the clamped day. From
			   // February 28, adding a month gives March 28, and this line moves it to March 31
			   // for DAY_LAST or for a dayOfMonth_ of 31.
			   if (dayOfMonth_ == DAY_LAST) 
			   {
			    nextExecution.set(Calendar.DAY_OF_MONTH, nextExecution.getActualMaximum(Calendar.DAY_OF_MONTH));
			   }	
			   else
			   {
    			nextExecution.set(Calendar.DAY_OF_MONTH, Math.min(dayOfMonth_, nextExecution.getActualMaximum(Calendar.DAY_OF_MONTH)));
			   }	
			}
		}
	
		// The chosen candidate goes to checkEndDate before it is returned, so the end date is
		// tested against the actual occurrence.
		checkEndDate(nextExecution);
		return nextExecution.getTime();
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
			.append(", ")
			.append(getVariableFieldList())
			.append(']')
			.toString();
	}
	
	/**
	 * Lists only the fields of the active mode, so the unused placeholder values are not shown.
	 */
	private String getVariableFieldList() {
		if (dayOfWeek_ == null) {
			// running or scheduled by day of month
			return new StringBuffer()
				.append("dayOfMonth = ")
				.append(dayOfMonth_)
				.toString();
		} else {
			// running or scheduled by day of week
			return new StringBuffer()
				.append("dayOfWeek = ")
				.append(dayOfWeek_)
				.append(", occurrence = ")
				.append(occurrence_)
				.toString();
		}
	}
	
	/**
	 * Registers persistence metadata for this class.
	 */
	private static void registerWithPersistence() {
		// The class object is loaded by name and cached in monthlyRecurrencePatternClass on first
		// use.
		GenericPersistence.getInstance().registerObjectType(
			monthlyRecurrencePatternClass != null 
			? monthlyRecurrencePatternClass
			: (monthlyRecurrencePatternClass = loadClass("com.sap.aii.af.service.administration.monitoring.scheduling.recurrence.MonthlyRecurrencePattern")),
			TABLE_NAME, ATTRIBUTES);
	}

	/**
	 * Caches for classes loaded by name; the ATTRIBUTES initializer fills each one the first time
	 * it is needed.
	 */
	static Class stringClass;
	static Class dateClass;
	static Class monthlyRecurrencePatternClass;
	
	/**
	 * Rebuilds a pattern from stored column values: the hex ID is parsed into id_, and a null
	 * stored day-of-week name selects day-of-month mode.
	 */
	public MonthlyRecurrencePattern(String id, Date startDate, int duration,
		Date endDate, int dayOfMonth, String dayOfWeek, int occurrence)
		throws GUIDFormatException
	{
		super(startDate, duration, endDate);
		id_ = GUIDFactory.getInstance().parseHexGUID(id);
		dayOfMonth_ = dayOfMonth;			
		dayOfWeek_ = (dayOfWeek == null) ? null : DayOfWeek.valueOf(dayOfWeek);
		occurrence_ = occurrence;
	}
		
	//Structure that will be on database
	private static final Attribute[] ATTRIBUTES = {
			new KeyAttribute("ID", (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), Types.VARCHAR, 32), 
			new Attribute("START_DATE", (dateClass != null ? dateClass : (dateClass = loadClass("java.util.Date"))), Types.TIMESTAMP),
			new Attribute("DURATION", int.class, Types.INTEGER),
			new Attribute("END_DATE", (dateClass != null ? dateClass : (dateClass = loadClass("java.util.Date"))), Types.TIMESTAMP),
			new Attribute("DAY_OF_MONTH", int.class, Types.INTEGER),
			new Attribute("DAY_OF_WEEK", (stringClass != null ? stringClass : (stringClass = loadClass("java.lang.String"))), Types.VARCHAR, 10),
			new Attribute("OCCURRENCE", int.class, Types.INTEGER),
	};
	
	private static final String TABLE_NAME = "XI_AF_ADM_SCHD_MRP";
	
	public String getTableName() {
		return TABLE_NAME;
	}

	public Attribute[] getDeclaredAttributes() {
		return ATTRIBUTES;
	}

	/**
	 * Values follow ATTRIBUTES column order exactly. Weekday mode stores -1 as DAY_OF_MONTH, and
	 * day-of-month mode stores a null DAY_OF_WEEK and an OCCURRENCE of 0.
	 */
	public Object[] getAttributeValues() {
		return new Object[] {
			id_.toHexString(),
			startDate_,
			new Integer(duration_),
			endDate_,
			new Integer(dayOfMonth_),
			dayOfWeek_ == null ? (String)null : dayOfWeek_.toString(),
			new Integer(occurrence_)
		};
	}
	
	/**
	 * Loads a persistent class and bypasses checked exception requirements
	 */
	static Class loadClass(String className) {
		Class loadedClass;
		try {
			// Wraps ClassNotFoundException in NoClassDefFoundError, an unchecked Error, so field
			// initializers and the static block can call it without a try block.
			loadedClass = Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
		return loadedClass;
	}
	
	//Always keep this static section at the end of this class.
	
	// $JL-STATIC_INIT_ERROR$ loadClass will throw an Error if class cannot be found.
	static {
		// Static initializers run in textual order, so this must follow ATTRIBUTES; placed above
		// that field, it would register a null attribute array.
		registerWithPersistence();
	}
}
