package com.sap.aii.ib.bom.flib.types;

import java.io.Serializable;
import java.util.Calendar;

/**
 * The calendar settings of a date function: the first day of the week, the minimal days of the
 * first week of a year, and whether dates are parsed leniently.
 */
public class CalendarPropertiesValue implements Serializable {

	private static final long serialVersionUID = 1L;

	private final int firstWeekDay;
	private final int minimalDaysInFirstWeek;
	private final boolean lenient;

	/**
	 * Weeks start on Monday, the first week has at least 4 days (ISO 8601), strict parsing.
	 */
	public CalendarPropertiesValue() {
		// E.g. a year that starts on a Friday puts its first three days into the last week of the
		// year before.
		this(Calendar.MONDAY, 4, false);
	}

	/**
	 * @param aFirstWeekDay	A {@link Calendar} day constant, e.g. {@link Calendar#SUNDAY}.
	 * @param aMinimalDaysInFirstWeek	1 to 7.
	 * @param aLenient	Whether dates like 32.01. are accepted and rolled over.
	 */
	public CalendarPropertiesValue(int aFirstWeekDay, int aMinimalDaysInFirstWeek, boolean aLenient) {
		// Stored as given, without range checks.
		firstWeekDay = aFirstWeekDay;
		minimalDaysInFirstWeek = aMinimalDaysInFirstWeek;
		lenient = aLenient;
	}

	public int getFirstWeekDay() {
		return firstWeekDay;
	}

	public int getMinimalDaysInFirstWeek() {
		return minimalDaysInFirstWeek;
	}

	public boolean isLenient() {
		return lenient;
	}
}
