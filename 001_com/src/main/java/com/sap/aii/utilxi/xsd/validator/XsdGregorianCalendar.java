/*
 * Parses XML Schema date, time, duration and partial-date strings into a calendar and returns the
 * result as an XsdDate. createFullDateTimeForAnyGType maps the type name to a parser: partial
 * forms such as gYear or gMonthDay are first padded into a full YYYY-MM-DD string by the
 * createFullDateFor helpers and then go through parseDate. parseDate and parseTime split and
 * range-check the text into int arrays, using parseTimeZone for offsets. Because GregorianCalendar
 * only receives the absolute year, the sign of the year and the fraction of a second are kept in
 * the epoch and millis fields. getXsdTime combines these with the instant. Any malformed input
 * yields null rather than an exception.
 */
package com.sap.aii.utilxi.xsd.validator;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * Parse the entire ISO8601 date string and instantiate a GregorianCalendar
 * object to hold that date.
 */
public class XsdGregorianCalendar extends GregorianCalendar {
	private static final long serialVersionUID = 42L;
	/**
	 * Days per month for a common year, indexed by month minus one; February's 28 is raised to 29
	 * in checkXsdDateElements for leap years.
	 */
	private static final int[] daysOfMonths =
            {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    /**
     * Sign of the parsed year, 1 or -1, kept apart because the superclass is always given
     * Math.abs(year).
     */
    private int epoch = 1;
    /**
     * Fraction of a second as parsed, for example 500000000 for ".5", after the nine-digit padding
     * of makeFullMillis9; it is stored as a non-negative value and not added to the calendar's own
     * milliseconds.
     */
    private int millis = 0;

    private XsdGregorianCalendar() {
        super();
    }

    /**
     * Starts from the current instant in the given zone, truncated to whole seconds. Calendar.set
     * with year to second leaves the MILLISECOND field untouched, so without this rounding the
     * later set call would carry the creation instant's milliseconds into getTimeInMillis.
     */
    private XsdGregorianCalendar(final TimeZone tz) {
        super(tz);
        super.setTimeInMillis(XsdGregorianCalendar.roundMillis(
         super.getTimeInMillis()));
    }

    /**
     * Builds a calendar in the default time zone from absolute field values, with a 0-based month;
     * a negative year only flips epoch to -1, and a negative millis is stored by its absolute
     * value.
     */
    public XsdGregorianCalendar(final int year, final int month, final int day,
     final int hour, final int minute, final int second, final int millis) {
        super(Math.abs(year), month, day, hour, minute, second);
        if (year < 0) {
            this.epoch = -1;
        } else {
            this.epoch = 1;
        }
        this.millis = Math.abs(millis);
    }

    /**
     * Truncates toward zero to a whole second, for example 1234567 to 1234000 and -1500 to -1000.
     */
    private static long roundMillis(final long ms) {
        return (ms / 1000) * 1000;
    }

    /**
     * A seven-argument overload used by parseDateTime, not an override; it sets the same fields
     * and epoch/millis rules as the public constructor, but on an existing calendar that keeps its
     * zone.
     */
    private void set(final int year, final int month, final int day,
     final int hour, final int minute, final int second, final int millis) {
        super.set(Math.abs(year), month, day, hour, minute, second);
        if (year < 0) {
            this.epoch = -1;
        } else {
            this.epoch = 1;
        }
        this.millis = Math.abs(millis);
    }

    /**
     * Returns an XsdDate holding the epoch, the time in milliseconds and the
     * fraction of a second of this calendar.
     *
     * @return an XsdDate object for this calendar
     */
    public XsdDate getXsdTime() {
        return new XsdDate(this.epoch, super.getTimeInMillis(), this.millis);
    }

    /**
     * Splits at the first 'T', parses both halves, and builds a calendar whose wall-clock fields
     * are read in the offset given with the time. Only year, month and day are taken from the date
     * part, so a zone written after the date is checked but otherwise ignored. Returns null when
     * either half fails to parse.
     */
    static final XsdGregorianCalendar parseDateTime(String dateTime) {
        // date length (YYYY-MM-DD) + 'T' + shortest time length (hh:mm:ss)
        if (dateTime.length() < 19) {
            return null;
        }
        int tp = dateTime.indexOf('T');
        // Rejects a string with no 'T' or with nothing after it.
        if (tp == -1 || tp >= (dateTime.length() - 1)) {
            return null;
        }
        String date = dateTime.substring(0, tp);
        String time = dateTime.substring(tp + 1);
        int[] de = XsdGregorianCalendar.parseDate(date);
        if (de == null || de.length < 3) {
            return null;
        }
        int[] te = XsdGregorianCalendar.parseTime(time);
        if (te == null || te.length != 6) {
            return null;
        }
        // The constructor fixes the zone and clears the sub-second part before the fields are set.
        XsdGregorianCalendar calendar =
         new XsdGregorianCalendar(TimeZone.getTimeZone("GMT+0000"));
        // The month from parseDate is 1-based, while Calendar months are 0-based, hence the minus
        // one.
        calendar.set(de[0], de[1] - 1, de[2], te[0], te[1], te[2], te[3]);
        // Builds a custom zone ID from the offset: for -05:30 the elements are -5 and 30, giving
        // "GMT-530", which reads as five hours thirty; without an offset it gives "GMT+000".
        String sOffsetHour = Long.toString(te[4]);
        if (sOffsetHour.charAt(0) != '-') {
            sOffsetHour = '+' + sOffsetHour;
        }
        String sOffsetMinute = Long.toString(te[5]);
        if (sOffsetMinute.length() == 1) {
            sOffsetMinute = '0' + sOffsetMinute;
        }
        TimeZone tz = TimeZone.getTimeZone("GMT" + sOffsetHour + sOffsetMinute);
        // The fields set above are turned into an instant only when next read, so setting the zone
        // afterwards makes getTimeInMillis interpret them in this zone.
        calendar.setTimeZone(tz);
        return calendar;
    }

    /**
     * Returns {year, month, day} or, when an offset follows the day, {year, month, day,
     * offsetHour, offsetMinute}, with the year carrying the sign and the month 1-based. Returns
     * null on any layout, number or range error.
     */
    static final int[] parseDate(String date) {
        // shortest date (YYYY-MM-DD) with a sign sometimes in front
        if (date.length() < 10) {
            return null;
        }
        // parse optional sign
        int dateSign = 1;
        // A leading '-' marks a year before year one; it is applied to the year only after range
        // checking.
        if (date.charAt(0) == '-' && date.length() >= 2) {
            date = date.substring(1);
            dateSign = -1;
        }
        // parse optional '-' for super years
        int n = date.indexOf('-');
        String superYear = "";
        // Years longer than four digits are cut so that the last four stay in place: "12345-06-07"
        // has its first '-' at 5, giving superYear "1" and date "2345-06-07", which is later
        // rejoined as 12345.
        if (n > 4) {
            superYear = date.substring(0, n - 4);
            date = date.substring(n - 4);
        }
        // parse optional 'Zulu' time
        boolean signUTC = false;
        // If any 'Z' is present, the last character is dropped on the assumption that the Z ends
        // the string; the next check rejects any Z that remains.
        if (date.indexOf('Z') != -1) {
            date = date.substring(0, date.length() - 1);
            signUTC = true;
        }
        // any other 'Z' in the date is invalid
        if (date.indexOf('Z') != -1) {
            return null;
        }
        // parse optional time zone
        int signPos = date.indexOf('+');
        // Without a '+', the last '-' is taken as the start of a negative offset, unless it is at
        // index 7, where it is the month-day separator: "2000-01-01-05:00" yields offset "-05:00",
        // while "2000-01-01" yields none.
        if (signPos == -1) {
            signPos = date.lastIndexOf('-');
            if (signPos == 7) {
                signPos = -1;
            }
        }
        String offset = null;
        if (signPos != -1) {
            // A 'Z' and an explicit offset together are rejected.
            if (signUTC) {
                return null;
            }
            offset = date.substring(signPos);
            date = date.substring(0, signPos);
        }
        // What remains must read YYYY-MM-DD, with separators at 4 and 7.
        if (date.length() < 8 || date.charAt(4) != '-' || date.charAt(7) != '-') {
            return null;
        }
        String sYear = superYear + date.substring(0, 4);
        String sMonth = date.substring(5, 7);
        // The day is everything after index 8, so extra digits make the day out of range rather
        // than being ignored.
        String sDay = date.substring(8);
        int year;
        int month;
        int day;
        try {
            // parse both strings in decimal, e.g. dated '09' and '08' are invalid octal numbers
            year = Integer.parseInt(sYear);
            month = Integer.parseInt(sMonth);
            day = Integer.parseInt(sDay);
        } catch (Exception e) {
            return null;
        }
        // check the ranges of the date elements
        if (!XsdGregorianCalendar.checkXsdDateElements(year, month, day)) {
            return null;
        }
        // return the date elements, with the time zone if given
        if (offset != null) {
            // An offset that parseTimeZone cannot read makes the whole date invalid.
            int[] tz = XsdGregorianCalendar.parseTimeZone(offset);
            if (tz != null && tz.length == 2) {
                return new int[] {year * dateSign, month, day, tz[0], tz[1]};
            } else {
                return null;
            }
        }
        return new int[] {year * dateSign, month, day};
    }

    /**
     * Returns {hour, minute, second, fraction, offsetHour, offsetMinute}, with the fraction padded
     * to nine digits and the offsets zero when no zone or only 'Z' is given; returns null on any
     * error.
     */
    static final int[] parseTime(String time) {
        // shortest time (hh:mm:ss)
        if (time.length() < 8) {
            return null;
        }
        // parse optional 'Zulu' time
        boolean signUTC = false;
        if (time.indexOf('Z') != -1) {
            time = time.substring(0, time.length() - 1);
            signUTC = true;
        }
        // any other 'Z' in the time is invalid
        if (time.indexOf('Z') != -1) {
            return null;
        }
        // parse optional time zone
        int signPos = time.indexOf('+');
        if (signPos == -1) {
            signPos = time.lastIndexOf('-');
            // Time text normally holds no 'T', so indexOf returns -1 and a '-' found above is kept
            // as the offset sign; only a '-' before a 'T' would be discarded.
            if (signPos < time.indexOf('T')) {
                signPos = -1;
            }
        }
        String offset = null;
        if (signPos != -1) {
            if (signUTC) {
                return null;
            }
            offset = time.substring(signPos);
            time = time.substring(0, signPos);
        }
        // After removing zone text, the value must read hh:mm:ss with colons at 2 and 5.
        if (time.length() < 6 || time.charAt(2) != ':' || time.charAt(5) != ':') {
            return null;
        }
        String sHour = time.substring(0, 2);
        String sMinute = time.substring(3, 5);
        String sSecond = time.substring(6);
        String sMs = "0";
        // Anything after two second digits must be '.' plus at least one digit: "10:20:30.5" gives
        // seconds "30" and fraction "500000000", while "10:20:30." fails the length check.
        if (sSecond.length() > 2) {
            sMs = sSecond.substring(2);
            sSecond = sSecond.substring(0, 2);
            if (sMs.length() < 2) {
                return null;
            }
            if (sMs.charAt(0) != '.') {
                return null;
            }
            sMs = sMs.substring(1);
            sMs = XsdGregorianCalendar.makeFullMillis9(sMs);
        }
        int hour;
        int minute;
        int second;
        int ms;
        try {
            // parse all time strings in decimal, e.g. timed '09' and '08' are invalid octal numbers
            hour = Integer.parseInt(sHour);
            minute = Integer.parseInt(sMinute);
            second = Integer.parseInt(sSecond);
            ms = Integer.parseInt(sMs);
        } catch (Exception e) {
            return null;
        }
        // check the ranges of the time elements
        if (! XsdGregorianCalendar.checkXsdTimeElements(hour, minute, second, ms)) {
            return null;
        }
        // These stay zero for a 'Z' time or a time with no zone, so both are treated as UTC by
        // parseDateTime.
        int offsetHour = 0;
        int offsetMinute = 0;
        if (offset != null) {
            int[] tz = XsdGregorianCalendar.parseTimeZone(offset);
            if (tz == null || tz.length != 2) {
                return null;
            } else {
                offsetHour = tz[0];
                offsetMinute = tz[1];
            }
        }
        return new int[] {hour, minute, second, ms, offsetHour, offsetMinute};
    }

    /**
     * Reads "+hh:mm" or "-hh:mm" into {signedHour, minute}, for example "-05:30" to {-5, 30}. The
     * colon is required, the hour must have one or two digits and the minutes at most two, and
     * both must pass the 0–23 and 0–59 range check. Any parse failure, including empty minutes,
     * returns null.
     */
    private static final int[] parseTimeZone(String offset) {
        if (offset == null) {
            return null;
        }
        int offsetHour = 0;
        int offsetMinute = 0;
        try {
            int sep = offset.indexOf(":");
            if (sep == -1) {
                return null;
            }
            // Index 0 is taken as the sign, so the hour digits run from 1 up to the colon.
            String sOffsetHour = offset.substring(1, sep);
            offsetHour = Integer.parseInt(sOffsetHour);
            if (sOffsetHour.length() < 1 || sOffsetHour.length() > 2) {
                return null;
            }
            String sOffsetMinute = offset.substring(sep + 1);
            if (sOffsetMinute.length() > 2) {
                return null;
            }
            offsetMinute = Integer.parseInt(sOffsetMinute);
            if (! XsdGregorianCalendar.checkXsdTimeElements(offsetHour, offsetMinute, 0, 0L)) {
                return null;
            }
            // Only the hour is negated; the minute stays positive.
            if (offset.charAt(0) == '-') {
                offsetHour = -offsetHour;
            }
        } catch (Exception e) {
            return null;
        }
        return new int[] {offsetHour, offsetMinute};
    }

    /**
     * Checks that year is not 0, that month is 1–12, and that day is within that month: 2000-02-29
     * passes because 2000 is divisible by 400, while 1900-02-29 fails.
     */
    private static final boolean checkXsdDateElements(final int year,
     final int month, final int day) {

        if (year == 0) {
            return false;
        }
        if (month < 1 || month > 12) {
            return false;
        }
        int max = daysOfMonths[month - 1];
        if (month == 2 && XsdGregorianCalendar.isLeapYear2(year)) {
            max = max + 1;
        }
        if (day < 1 || day > max) {
            return false;
        }
        return true;
    }

    /**
     * Checks hour 0–23, minute 0–59 and second 0–59, so "24:00:00" and a leap second of 60 are
     * rejected; the fraction only has to be non-negative.
     */
    private static final boolean checkXsdTimeElements(final int hour,
     final int minute, final int second, final long ms) {

        if (hour < 0 || hour > 23) {
            return false;
        }
        if (minute < 0 || minute > 59) {
            return false;
        }
        if (second < 0 || second > 59) {
            return false;
        }
        if (ms < 0) {
            return false;
        }
        return true;
    }

    /**
     * Applies the Gregorian rule: every fourth year is a leap year, except centuries that are not
     * divisible by 400.
     */
    private static final boolean isLeapYear2(final int year) {
        if ((year % 400) == 0) {
            return true;
        } else if ((year % 100) == 0) {
            return false;
        } else if ((year % 4) == 0) {
            return true;
        }
        return false;
    }

    /**
     * Parses an ISO 8601 duration such as "P1Y2M3DT4H5M6.5S" into a calendar whose fields hold the
     * amounts, with years offset by one and months 0-based. An optional leading '-' sets only the
     * year's sign. Returns null on any malformed designator or number.
     */
    static final XsdGregorianCalendar parseDuration(String duration) {
        if (duration.length() < 3) {
            return null;
        }
        // acquires optional leading '-'
        int sign = 1;
        if (duration.charAt(0) == '-') {
            sign = -1;
            duration = duration.substring(1);
        }
        // always should start with 'P'
        if (duration.charAt(0) != 'P') {
            return null;
        }
        // chops first symbol 'P'
        duration = duration.substring(1);
        // After the 'P' at least a number and a designator must follow, so "P" and "P1" are
        // rejected.
        if (duration.length() < 2) {
            return null;
        }
        // splits date and time, if any
        String date = null;
        String time = null;
        // The date part is everything before 'T' and the time part everything after it; "P1DT" is
        // rejected because nothing follows the 'T'.
        int posT = duration.indexOf('T');
        // just a date is provided
        if (posT == -1) {
            date = duration;
        // has time only
        } else if (posT == 0) {
            time = duration.substring(1);
        // nothing follows 'T'
        } else if (posT == duration.length() - 1) {
            return null;
        // both passed
        } else {
            date = duration.substring(0, posT);
            time = duration.substring(posT + 1);
        }
        int years = 0;
        int months = 0;
        int days = 0;
        String sYears = null;
        String sMonths = null;
        String sDays = null;
        if (date != null) {
            if (date.length() < 2) {
                return null;
            }
            // check the day maybe
            if (date.endsWith("D")) {
                date = date.substring(0, date.length()  - 1);
                sDays = "";
                while (date.length() >= 1
                 && java.lang.Character.isDigit(date.charAt(date.length() - 1))) {
                    sDays = date.charAt(date.length() - 1) + sDays;
                    date  = date.substring(0, date.length() - 1);
                }
                if (sDays.equals("")) {
                    return null;
                }
            }
            // check the month, when day had been killed
            if (date.endsWith("M")) {
                date = date.substring(0, date.length()  - 1);
                sMonths = "";
                while (date.length() >= 1
                 && java.lang.Character.isDigit(date.charAt(date.length() - 1))) {
                    sMonths = date.charAt(date.length() - 1) + sMonths;
                    date    = date.substring(0, date.length() - 1);
                }
                if (sMonths.equals("")) {
                    return null;
                }
            }
            // check the year, when month and day had been killed
            if (date.endsWith("Y")) {
                date = date.substring(0, date.length()  - 1);
                sYears = "";
                while (date.length() >= 1
                 && java.lang.Character.isDigit(date.charAt(date.length() - 1))) {
                    sYears = date.charAt(date.length() - 1) + sYears;
                    date   = date.substring(0, date.length() - 1);
                }
                if (sYears.equals("")) {
                    return null;
                }
            }
            // 'abandoned' symbol
            if (date.length() != 0) {
                return null;
            }
            // and, as long as we were OK, get integer values
            try {
                if (sYears != null) {
                    years = Integer.parseInt(sYears);
                }
                if (sMonths != null) {
                    months = Integer.parseInt(sMonths);
                }
                if (sDays != null) {
                    days = Integer.parseInt(sDays);
                }
            } catch (Exception e) {
                return null;
            }
        }
        // duration is a bit more complicated for the time than it is for the date
        int hours = 0;
        int minutes = 0;
        int seconds = 0;
        int millis = 0;
        String sHours = null;
        String sMinutes = null;
        String sSeconds = null;
        if (time != null) {
            if (time.length() < 2) {
                return null;
            }
            // the seconds come last, possibly with a fraction
            if (time.endsWith("S")) {
                time = time.substring(0, time.length()  - 1);
                sSeconds = "";
                while (time.length() >= 1
                 && (java.lang.Character.isDigit(time.charAt(time.length() - 1))
                  || time.charAt(time.length() - 1) == '.')) {
                    sSeconds = time.charAt(time.length() - 1) + sSeconds;
                    time = time.substring(0, time.length() - 1);
                }
                if (sSeconds.equals("")) {
                    return null;
                }
            }
            // then the minutes
            if (time.endsWith("M")) {
                time = time.substring(0, time.length()  - 1);
                sMinutes = "";
                while (time.length() >= 1
                 && java.lang.Character.isDigit(time.charAt(time.length() - 1))) {
                    sMinutes = time.charAt(time.length() - 1) + sMinutes;
                    time = time.substring(0, time.length() - 1);
                }
                if (sMinutes.equals("")) {
                    return null;
                }
            }
            // must be now the hours
            if (time.endsWith("H")) {
                time = time.substring(0, time.length()  - 1);
                sHours = "";
                while (time.length() >= 1
                  && java.lang.Character.isDigit(time.charAt(time.length() - 1))) {
                    sHours = time.charAt(time.length() - 1) + sHours;
                    time  = time.substring(0, time.length() - 1);
                }
                if (sHours.equals("")) {
                    return null;
                }
            }
            // 'abandoned' symbol
            if (time.length() != 0) {
                return null;
            }
            String sMillis = null;
            if (sSeconds != null) {
                // tries to get the fraction of a second
                int pos = sSeconds.indexOf('.');
                if (pos != -1) {
                    // A '.' at either end of the seconds is rejected; "1.5" gives seconds 1 and
                    // fraction 500000000. A second '.' leaves a non-digit in the fraction, which
                    // fails parseInt.
                    if (pos == 0 || pos == sSeconds.length() - 1) {
                        return null;
                    }
                    sMillis = sSeconds.substring(pos+1);
                    sMillis = XsdGregorianCalendar.makeFullMillis9(sMillis);
                    sSeconds = sSeconds.substring(0, pos);
                }
            }
            // And, as long as we were OK, we get integer values
            try {
                if (sHours != null) {
                    hours = Integer.parseInt(sHours);
                }
                if (sMinutes != null) {
                    minutes = Integer.parseInt(sMinutes);
                }
                if (sSeconds != null) {
                    seconds = Integer.parseInt(sSeconds);
                }
                if (sMillis != null) {
                    millis = Integer.parseInt(sMillis);
                }
            } catch (Exception e) {
                return null;
            }
        }
        // Year 0 and day 0 are not valid field values, so one is added to each; the year therefore
        // stays at least 1 and its sign survives even for a zero-year duration.
        years++;
        days++;
        // The calendar is lenient, so overflowing amounts carry into larger fields. For "P14M",
        // years 1, month 14 and day 1 normalize to year 2, month 2 (March) and day 1; for "PT90M",
        // they become 1 hour 30 minutes.
        Calendar cal = new GregorianCalendar(years, months, days, hours, minutes,
         seconds);
        return new XsdGregorianCalendar(sign * cal.get(Calendar.YEAR),
         cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH),
          cal.get(Calendar.HOUR_OF_DAY),
          cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND), millis);
    }

    // pads the fraction of a second with zeroes, or truncates it, to nine digits
    private static String makeFullMillis9(String millis) {
        // Appends ten zeros and keeps the first nine characters, so the result is always nine
        // characters long: "5" becomes "500000000", and "1234567891" becomes "123456789".
        millis = millis + "0000000000";
        if (millis.length() > 9) {
            return millis.substring(0, 9);
        }
        return millis;
    }

    /**
     * Turns a gYear such as "2001+02:00" into "2001-10-19+02:00" by inserting a fixed month and
     * day after the year digits. The loop extends past four digits for longer years; a leading '-'
     * also counts as one of the first four characters, so "-2001" becomes "-2001-10-19".
     */
    static final String createFullDateForGYear(String value) {
        if (value.length() < 4) {
            return value;
        }
        int offsetPos = 4;
        if (value.length() >= 5) {
            while ((offsetPos < value.length())
             && (Character.isDigit(value.charAt(offsetPos)))) {
                offsetPos++;
            }
        }
        return XsdGregorianCalendar.getGValue(value, offsetPos) + "-10-19"
         + XsdGregorianCalendar.getGOffset(value, offsetPos);
    }

    /**
     * Takes the first two characters as the month and appends day 19 and any zone text: with the
     * year, "05Z" becomes "1962-05-19Z".
     */
    static final String createFullDateForGMonth(String value,
     boolean withYear) {
        if (value.length() < 2) {
            return value;
        }
        String year = "";
        if (withYear) {
            year = "1962-";
        }
        return year + XsdGregorianCalendar.getGValue(value, 2) + "-19"
         + XsdGregorianCalendar.getGOffset(value, 2);
    }

    static final String createFullDateForGYearMonth(String value) {
        // Searches for a '-' from index 3 so that a leading year sign is skipped, then completes
        // the month part without a year: "2001-05+01:00" becomes "2001-05-19+01:00". When fewer
        // than two characters follow the separator, the value is returned unchanged.
        int sep = value.indexOf('-', 3);
        if ((sep == -1) || (sep > value.length() - 3)) {
            return value;
        }
        return value.substring(0, sep) + "-"
         + XsdGregorianCalendar.createFullDateForGMonth(value.substring(sep + 1), false);
    }

    /**
     * October has 31 days, so every gDay from 01 to 31 passes the day range check: "07Z" becomes
     * "1962-10-07Z".
     */
    static final String createFullDateForGDay(String value) {
        if (value.length() < 2) {
            return value;
        }
        return "1962-10-" + value;
    }

    static final String createFullDateForGMonthDay(String value) {
        if (value.length() < 5) {
            return value;
        }
        // gMonthDay fills a leap year, so "02-29" passes the day range check.
        return "1964-" + value;
    }

    /**
     * Returns the text before offsetPosition, or the whole value when it is not longer than that
     * position.
     */
    static final String getGValue(String value, int offsetPosition) {
        if (value.length() <= offsetPosition) {
            return value;
        }
        return value.substring(0, offsetPosition);
    }

    /**
     * Returns the text from offsetPosition onward, which is the zone part for the g-type helpers,
     * or an empty string when there is none.
     */
    static final String getGOffset(String value, int offsetPosition) {
        if (value.length() > offsetPosition) {
            return value.substring(offsetPosition);
        }
        return "";
    }

    /**
     * Entry point.
     *
     * @param     type  Type of the date representation.
     * @param     dateTime   The datetime to convert.
     * @return    An XsdDate object representing the given date.
     */
    public static final XsdDate createFullDateTimeForAnyGType(
     final String type, final String dateTime) {
        int[] date = null;
        int code = 0;
        // The type name must match exactly; any other name leaves code 0 and falls to the default
        // branch, returning null.
        if (type.equals("dateTime")) {
            code = 1;
        } else if (type.equals("date")) {
            code = 2;
        } else if (type.equals("time")) {
            code = 3;
        } else if (type.equals("gYear")) {
            code = 4;
        } else if (type.equals("gMonth")) {
            code = 5;
        } else if (type.equals("gYearMonth")) {
            code = 6;
        } else if (type.equals("gDay")) {
            code = 7;
        } else if (type.equals("gMonthDay")) {
            code = 8;
        } else if (type.equals("duration")) {
            code = 9;
        }
        XsdGregorianCalendar cal;
        switch (code) {
        case 1:
            cal = XsdGregorianCalendar.parseDateTime(dateTime);
            if (cal == null) {
                return null;
            }
            return cal.getXsdTime();

        case 2:
            date = XsdGregorianCalendar.parseDate(dateTime);
            if (date == null) {
                return null;
            }
            // Date-only values become midnight in the default time zone; any offset returned by
            // parseDate in elements 3 and 4 is not used.
            cal = new XsdGregorianCalendar(date[0], date[1] - 1, date[2], 0, 0, 0, 0);
            return cal.getXsdTime();

        case 3:
            // A time is parsed with the fixed date 1962-10-19 prefixed, so the returned instant
            // lies on that day.
            cal = XsdGregorianCalendar.parseDateTime("1962-10-19T" + dateTime);
            if (cal == null) {
                return null;
            }
            return cal.getXsdTime();

        case 4:
            // Padded strings that are still too short, for example gYear values under four
            // characters, are returned unchanged by the helper and then rejected by parseDate's
            // length check.
            date = XsdGregorianCalendar.parseDate(XsdGregorianCalendar.createFullDateForGYear(dateTime));
            if (date == null) {
                return null;
            }
            cal = new XsdGregorianCalendar(date[0], date[1] - 1, date[2], 0, 0, 0, 0);
            return cal.getXsdTime();

        case 5:
            date = XsdGregorianCalendar.parseDate(XsdGregorianCalendar.createFullDateForGMonth(dateTime, true));
            if (date == null) {
                return null;
            }
            cal = new XsdGregorianCalendar(date[0], date[1] - 1, date[2], 0, 0, 0, 0);
            return cal.getXsdTime();

        case 6:
            date = XsdGregorianCalendar.parseDate(XsdGregorianCalendar.createFullDateForGYearMonth(dateTime));
            if (date == null) {
                return null;
            }
            cal = new XsdGregorianCalendar(date[0], date[1] - 1, date[2], 0, 0, 0, 0);
            return cal.getXsdTime();

        case 7:
            date = XsdGregorianCalendar.parseDate(XsdGregorianCalendar.createFullDateForGDay(dateTime));
            if (date == null) {
                return null;
            }
            cal = new XsdGregorianCalendar(date[0], date[1] - 1, date[2], 0, 0, 0, 0);
            return cal.getXsdTime();

        case 8:
            date = XsdGregorianCalendar.parseDate(XsdGregorianCalendar.createFullDateForGMonthDay(dateTime));
            if (date == null) {
                return null;
            }
            cal = new XsdGregorianCalendar(date[0], date[1] - 1, date[2], 0, 0, 0, 0);
            return cal.getXsdTime();

        case 9:
            // The duration calendar is passed on as-is, so the XsdDate holds the normalized field
            // amounts as an instant in the default time zone.
            cal = XsdGregorianCalendar.parseDuration(dateTime);
            if (cal == null) {
                return null;
            }
            return cal.getXsdTime();

        // Reached for any unrecognized type name.
        default:
            return null;
        }
    }
}
