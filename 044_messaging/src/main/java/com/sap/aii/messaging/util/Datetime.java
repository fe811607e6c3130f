package com.sap.aii.messaging.util;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * This class maintains date-times in UTC based on the xsd datetime
 * type.
 *
 */
public class Datetime implements Serializable, Cloneable, Comparable {
    /** Internal representation of the date and time. */
    private transient Calendar rep;

    /** A static object to maintain Zulu timezone. */
    private static TimeZone timezone = TimeZone.getTimeZone("UTC");

    /** Formatting  object for UTC date time formatting. */
    private SimpleDateFormat utcformatter;

    /** Formatting  object for UTC date time formatting with milliseconds. */
    private SimpleDateFormat utclongformatter;

    /** Formatting  object to help parse the main part of a given date string. */
    private SimpleDateFormat formatter;

    /** Default constructor. */
    public Datetime() {
        // All calendars are created in UTC, so field getters and setters work on UTC fields.
        rep = Calendar.getInstance(timezone);
    }

    /**
     * Constructor initialized from java Date.
     *
     * @param dt	The date (java Date, based on value Unix epoch based) value
     * 			to be used to initialize the Datetime.
     */
    public Datetime(Date dt) {
    	this();
        rep.setTime(dt);
    }

    /**
     * Constructor initialized from time value (epoch based).
     *
     * @param dtval	The time value (epoch based) to be used to initialize
     * 			the Datetime.
     */
    public Datetime(long dtval) {
        // The value is milliseconds since the epoch.
        this(new Date(dtval));
    }

    /**
     * Constructor initialized from a calendar object.
     *
     * @param cal	The calendar object to be used to initialize the Datetime.
     */
    public Datetime(Calendar cal) {
        // The calendar is kept as given and keeps its own time zone, so the field accessors use
        // that zone instead of UTC.
        rep = cal;
    }

    /**
     * Constructor initialized from the given string in the format yyyy-mm-ddThh:mm:ss,
     * optionally followed by .sss, Z or [+-]hh.
     *
     * @param value		The date value to be formatted.
     *
     * @exception DatetimeFormatException	When the provided string is not
     * 				in the supported format.
     */
    public Datetime(String value) throws DatetimeFormatException {
    	this();
    	int pi;
    	ParsePosition pos = new ParsePosition(0);
    	Date mainpart;

	    // The formatter field is always null here because this is a constructor, so a new
	    // formatter is built on every parse.
	    if(formatter == null) {
	        formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	        formatter.setTimeZone(timezone);
	    }

	    if(value == null) {
	    	throw new DatetimeFormatException("value is null");
	    }

	    // Parsing stops at the first character the pattern does not use, and pos marks where the
	    // suffix starts.
	    mainpart = formatter.parse(value, pos); pi = pos.getIndex();

	    // The index must be exactly 19, the length of "yyyy-MM-ddThh:mm:ss"; years with more or
	    // fewer digits are rejected.
	    if((mainpart != null) && (pi == 19)) {
	        rep.setTime(mainpart);
            char c;

            if(pi < value.length()) {
		        c = value.charAt(pi);

		        if(c == '.') {
		            int m, mc, millis;

		            // Only the first three fraction digits count, so ".5" gives 500 ms and
		            // ".1234" gives 123.
		            pi++; millis = 0; m = 0;
		            while(pi < value.length()) {
			            mc = value.charAt(pi);
			            if(mc < '0' || mc > '9') {
			                break;
			            }
			            pi++;
			            if(m < 3) {
			                millis *= 10;
			                millis += mc - '0';
			            }
                        m++;
		            }
		            while(m < 3) {
		                millis *= 10;
		                m++;
		            }
		            rep.set(Calendar.MILLISECOND, millis);
		            // go on with the time zone specifier after the fraction, if any
		            c = pi < value.length() ? value.charAt(pi) : 'Z';
		        }
		        if(c != 'Z') {
		            int m, mc, tzdif, tzmin;

		            if(c == '+' || c == '-') {
			            pi++; tzdif = 0; tzmin = 0; m = 0;
			            while(pi < value.length()) {
			                mc = value.charAt(pi++);
			                if(mc == ':' && m == 2) {
			                    continue;
			                }
			                if(mc < '0' || mc > '9') {
			                    break;
			                }
			                // The first two offset digits are hours and the next two are minutes;
			                // "+0530" and "+05:30" give 5 hours and 30 minutes.
			                if(m < 2) {
  		                    tzdif *= 10;
		                    tzdif += mc - '0';
			                } else if(m < 4) {
			                    tzmin *= 10;
			                    tzmin += mc - '0';
			                }
                            m++;
			            }
		            } else {
			            throw new DatetimeFormatException("illegal time zone specifier: " + c);
		            }
		            // For example, "+02" sets ZONE_OFFSET to 7200000. Because the field is set
		            // after setTime, it changes how the parsed fields are read again when the
		            // instant is next computed.
		            rep.set(Calendar.ZONE_OFFSET, ((3600000 * tzdif + 60000 * tzmin) * (c == '+' ? 1 : -1)));
                }
            }
	    } else {
            throw new DatetimeFormatException("invalid format");
    	}
    }

    /**
     * Constructor initialized from given date and time field values.
     *
     * @param year	The year to be used.
     * @param month	The month to which to set (0 .. 11).
     * @param day	The date to which to set (1 .. maxdays).
     * @param hour	The hour to set (0 .. 23).
     * @param min	The minute to set (0 .. 59).
     * @param sec	The seconds to set (0 .. 59).
     */
    public Datetime(int year, int month, int day, int hour, int min, int sec) {
        rep = Calendar.getInstance(timezone);
    	// The fields are cleared first, so the millisecond field starts at zero unless the
    	// seven-argument constructor sets it.
    	rep.clear();
    	rep.set(year, month, day, hour, min, sec);
    }

    /**
     * Constructor initialized from given date and time field values.
     *
     * @param year	The year to be used.
     * @param month	The month to which to set (0 .. 11).
     * @param day	The date to which to set (1 .. maxdays).
     * @param hour	The hour to set (0 .. 23).
     * @param min	The minute to set (0 .. 59).
     * @param sec	The seconds to set (0 .. 59).
     * @param milli	The milliseconds to set (0 .. 999).
     */
    public Datetime(int year, int month, int day, int hour, int min, int sec, int milli) {
    	this(year, month, day, hour, min, sec);
        rep.set(Calendar.MILLISECOND, milli);
    }

    /**
     * Access the represented time in a format that is compatible with java Date.
     *
     * @return	The time as a Java Date object.
     */
    public Date getTime() {
        return rep.getTime();
    }

    /**
     * Sets a new time value for this Datetime.
     *
     * @param time	The new time value.
     */
    public void setTime(Date time) {
        rep.setTime(time);
    }

    /**
     * Returns the time represented by this object (as per Epoch).
     *
     * @return	The time value in epoch-based time. Time milliseconds.
     */
    public long getTimeInMillis() {
        return rep.getTime().getTime();
    }

    /**
     * Sets a new time value for this Datetime.
     *
     * @param time	The new time value.
     */
    public void setTime(long time) {
        rep.setTime(new Date(time));
    }

    /**
     * Access the year of the current time.
     *
     * @return	The year received.
     */
    public int getYear() {
        return rep.get(Calendar.YEAR);
    }

    /**
     * Sets a new year for the date and time as represented by this object.
     *
     * @param year	The new year to be set.
     */
    public void setYear(int year) {
        rep.set(Calendar.YEAR, year);
    }

    /**
     * Access the month of the current time.
     *
     * @return	The month value (0 ... 11).
     */
    public int getMonth() {
        return rep.get(Calendar.MONTH);
    }

    /**
     * Sets a new month for the date and time as represented by this object.
     *
     * @param month	The new month (0 ... 11).
     */
    public void setMonth(int month) {
        rep.set(Calendar.MONTH, month);
    }

    /**
     * Access the day of the month of the current time.
     *
     * @return	The day of month (1 ... maxday).
     */
    public int getDay() {
        return rep.get(Calendar.DATE);
    }

    /**
     * Sets the day for the date and time as represented by this object.
     *
     * @param day	The new day to be set (1 ... maxday).
     */
    public void setDay(int day) {
        rep.set(Calendar.DATE, day);
    }

    /**
     * Access the hours of the current time represented in 24-hour mode.
     *
     * @return	The current hour (0 ... 23).
     */
    public int getHours() {
        return rep.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * Sets a new hour for the date and time as represented by this object,
     * in 24-hour mode.
     *
     * @param hours	The hour value to be set (0 ... 23).
     */
    public void setHours(int hours) {
        rep.set(Calendar.HOUR_OF_DAY, hours);
    }

    /**
     * Access the minute of the current time.
     *
     * @return	The current minute value (0 ... 59).
     */
    public int getMinutes() {
        return rep.get(Calendar.MINUTE);
    }

    /**
     * Sets minutes for the date and time represented by this object.
     *
     * @param minutes	The value of minute to be set (0 ... 59).
     */
    public void setMinutes(int minutes) {
        rep.set(Calendar.MINUTE, minutes);
    }

    /**
     * Access the seconds of the current time.
     *
     * @return	The seconds value (0 ... 59).
     */
    public int getSeconds() {
        return rep.get(Calendar.SECOND);
    }

    /**
     * Sets the seconds for the date and time as represented by this object.
     *
     * @param seconds	The value of seconds to be set (0 ... 59).
     */
    public void setSeconds(int seconds) {
        rep.set(Calendar.SECOND, seconds);
    }

    /**
     * Access the milliseconds of the current time.
     *
     * @return	The millisecond value (0 ... 999).
     */
    public int getMilliSeconds() {
        return rep.get(Calendar.MILLISECOND);
    }

    /**
     * Sets the milliseconds for the date and time as represented by this
     * object.
     *
     * @param milliseconds	The value of milliseconds to be set (0 ... 999).
     */
    public void setMilliSeconds(int milliseconds) {
        rep.set(Calendar.MILLISECOND, milliseconds);
    }

    /**
     * Tests if this Datetime holds a time that occurs strictly before
     * the time represented by the given Datetime object.
     *
     * @param when	The other datetime value to be used in comparison.
     *
     * @return	True is this Datetime represents time before the another
     * 		Datetime. False otherwise.
     */
    public boolean before(Datetime when) {
        return rep.before(when.rep);
    }

    /**
     * Tests if this Datetime represents a time that occurs strictly after
     * the time that is represented by the given Datetime object.
     *
     * @param when	The other datetime value to compare with this datetime.
     *
     * @return True if this Datetime represents time after another Datetime.
     * 	False otherwise.
     */
    public boolean after(Datetime when) {
        return rep.after(when.rep);
    }

    /**
     * This overloads equals and does not override Object.equals, so hash-based collections do not
     * use it.
     */
    public boolean equals(Datetime when) {
        return rep.equals(when.rep);
    }

    public int compareTo(Object o) {
        // A non-Datetime argument throws ClassCastException.
        return compareTo((Datetime) o);
    }

    public int compareTo(Datetime when) {
        if(before(when)) {
            return -1;
        } else if(after(when)) {
            return 1;
        } else {
            return 0;
        }
    }

    /** @inheritDoc */
    public String toString() {
        // Formatters are created lazily per instance; SimpleDateFormat is not thread-safe, so
        // formatting from several threads at once can interfere.
        if(utcformatter == null) {
            utcformatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
            utcformatter.setTimeZone(timezone);
        }

        // This always shows whole seconds with a literal Z; use toLongString to include
        // milliseconds.
        return utcformatter.format(rep.getTime());
    }

    public String toLongString() {
        if(utclongformatter == null) {
            utclongformatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'.'SSS'Z'");
            utclongformatter.setTimeZone(timezone);
        }

        return utclongformatter.format(rep.getTime());
    }

    private synchronized void writeObject(ObjectOutputStream out) throws IOException {
        // Only the instant is serialized, so a Calendar with a non-UTC zone from the Calendar
        // constructor comes back in UTC.
        out.writeLong(rep.getTime().getTime());
    }

    private synchronized void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        long millis = in.readLong();
        // rep is transient, so it has to be rebuilt on deserialization.
        rep = Calendar.getInstance(timezone);
        rep.setTime(new Date(millis));
    }
}
