/*
 * Provides seven fixed weekday constants, each pairing an upper-case name with the matching
 * java.util.Calendar day number. Names map to constants through valueOf, and deserialization goes
 * through the same lookup, so a read-back object is one of the shared constants and identity
 * comparison keeps working. Ordering follows the Calendar numbers, which puts SUNDAY first.
 */
package com.sap.aii.af.service.administration.monitoring.scheduling.recurrence;

import java.io.InvalidObjectException;
import java.io.ObjectStreamException;
import java.io.Serializable;
import java.util.Calendar;

public class DayOfWeek implements Comparable, Serializable {

	private static final long serialVersionUID = 42L;

	private static final String _MONDAY = "MONDAY";
	private static final String _TUESDAY = "TUESDAY";
	private static final String _WEDNESDAY = "WEDNESDAY";
	private static final String _THURSDAY = "THURSDAY";
	private static final String _FRIDAY = "FRIDAY";
	private static final String _SATURDAY = "SATURDAY";
	private static final String _SUNDAY = "SUNDAY";    

	public static final DayOfWeek MONDAY = new DayOfWeek(_MONDAY, Calendar.MONDAY);
	public static final DayOfWeek TUESDAY = new DayOfWeek(_TUESDAY, Calendar.TUESDAY);
	public static final DayOfWeek WEDNESDAY = new DayOfWeek(_WEDNESDAY, Calendar.WEDNESDAY);
	public static final DayOfWeek THURSDAY = new DayOfWeek(_THURSDAY, Calendar.THURSDAY);
	public static final DayOfWeek FRIDAY = new DayOfWeek(_FRIDAY, Calendar.FRIDAY);
	public static final DayOfWeek SATURDAY = new DayOfWeek(_SATURDAY, Calendar.SATURDAY);
	public static final DayOfWeek SUNDAY = new DayOfWeek(_SUNDAY, Calendar.SUNDAY);
	
	private String day_;
	
	private int calendarDayOfWeek_;
	
	private DayOfWeek(String day, int calendarDayOfWeek) {
		this.day_ = day;
		this.calendarDayOfWeek_ = calendarDayOfWeek;
	}
	
	/**
	 * Matching is exact and case-sensitive: "monday" throws IllegalArgumentException, and null
	 * throws NullPointerException.
	 */
	public static DayOfWeek valueOf(String day) {
		if (day == null) throw new NullPointerException("Argument was null");
		
		if (day.equals(_MONDAY)) return MONDAY;
		if (day.equals(_TUESDAY)) return TUESDAY;
		if (day.equals(_WEDNESDAY)) return WEDNESDAY;
		if (day.equals(_THURSDAY)) return THURSDAY;
		if (day.equals(_FRIDAY)) return FRIDAY;
		if (day.equals(_SATURDAY)) return SATURDAY;
		if (day.equals(_SUNDAY)) return SUNDAY;
		
		throw new IllegalArgumentException("Unknown DayOfWeek string: " + day);
	}
	
	/**
	 * The first unknown or null entry aborts the whole conversion with the single-value exception;
	 * a null array throws on days.length.
	 */
	public static DayOfWeek[] valueOf(String[] days) {
		DayOfWeek[] result = new DayOfWeek[days.length];
		
		for (int ii = 0; ii < days.length; ii++) {
			result[ii] = valueOf(days[ii]);	
		}
		
		return result;
	}
	
	/**
	 * Replaces the deserialized copy with the shared constant; any lookup failure, including a
	 * null name, becomes InvalidObjectException.
	 */
	protected Object readResolve() throws ObjectStreamException {
		try {
			return valueOf(this.day_);
		}
		catch (Exception e) {
			ObjectStreamException ee = new InvalidObjectException("Invalid value: " + this.day_);
			throw ee;
		}
	}
	
	protected int toCalendarDayOfWeek() {
		return this.calendarDayOfWeek_;
	}
	
	/**
	 * Example: MONDAY (2) minus SUNDAY (1) gives 1. A non-DayOfWeek argument throws
	 * ClassCastException.
	 */
	public int compareTo(Object o) {
		DayOfWeek other = (DayOfWeek)o;
		return this.calendarDayOfWeek_ - other.calendarDayOfWeek_;
	}
	
	public String toString() {
		return this.day_;	
	}
	
}
