package com.sap.aii.af.service.administration.monitoring.scheduling.recurrence;

import com.sap.aii.af.lib.util.StringUtil;
import com.sap.aii.af.sdk.xi.util.GUIDFactory;
import com.sap.aii.af.service.persistence.Attribute;
import com.sap.aii.af.service.persistence.GenericPersistence;
import com.sap.aii.af.service.persistence.KeyAttribute;
import com.sap.aii.af.service.persistence.Persistable;
import com.sap.guid.GUIDFormatException;

import java.sql.Types;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

/**
 * Concrete implementation of the abstract super class {@link FrequencyRecurrencePattern} <br>
 * Provides methods to individually describe the recurring time and frequency. A weekly recurrence, i.e. one that occurs
 * in a uniform weekly pattern requires <br>
 * - start date, <br>
 * - duration, <br>
 * - optional end date <br>
 * - recurrence (e.g. every week, or every second week) <br>
 * - weekdays <br>
 * This means the duration not only has to be shorter then the interval between two occurences, but also shorter than
 * the days between any two neighbouring days of the week that appear in the weekday pattern.
 */
public class WeeklyRecurrencePattern extends FrequencyRecurrencePattern implements Persistable {


  private static final long serialVersionUID = 42L;


  private static long ONE_WEEK_S = 7*24*60*60; // length of a week in seconds

  private static long ONE_DAY_S = 24*60*60; // length of a day in seconds


  /**
   * Set of the days on which the recurrence occurs. Should never be null.
   */
  private Set<DayOfWeek> weekdays_ = new TreeSet<DayOfWeek>();


  /**
   * Creates a weekly recurrence without end date.
   */
  public WeeklyRecurrencePattern(Date startDate, int duration, int recurrence, DayOfWeek[] weekdays)
      throws IllegalRecurrencePatternException {
    this(startDate, duration, null, recurrence, weekdays);
  }


  /**
   * @param startDate
   *          the start date of the recurrence
   * @param duration
   *          the duration of a recurrence
   * @param endDate
   *          the (exclusive) end date after which the recurrence stops occuring. If null, the recurrence will occur
   *          indefinitely.
   * @param recurrence
   *          the recurrence frequency specifies how often the recurrence occurs. It has the number of weeks as unit.
   *          Examples: <ul>
   *          <li>1 ---> every week</li>
   *          <li>4 ---> every fourth week</li>
   *          </ul>
   * @param weekdays
   *          array containing the days on which the recurrence occuers. Multiple specifications of the same day are
   *          ignored. Must not be null.
   * @throws IllegalRecurrencePatternException
   *           if the duration exceeds the length of the appointment period
   *           (i.e. the distance between two neighbouring days of the weekday-array)
   */
  public WeeklyRecurrencePattern(Date startDate, int duration, Date endDate, int recurrence, DayOfWeek[] weekdays)
      throws IllegalRecurrencePatternException {

    // The superclass stores start date, duration, end date and frequency before the weekday check
    // runs.
    super(startDate, duration, endDate, recurrence);

    // insert weekdays in TreeSet, to be sorted afterwards !
    for (int ii = 0; ii < weekdays.length; ii++) {
      // The TreeSet drops duplicate days and keeps them in DayOfWeek natural order, which the
      // distance loop relies on.
      weekdays_.add(weekdays[ii]);
    }

    // check length of appointment intervall
    // is the duration longer than the distance between appointments ?
    long distance = recurrence * ONE_WEEK_S; // first try interval in recurrence weeks

    // With two or more days, the smallest gap between neighbouring days bounds the duration.
    if (weekdays_.size() > 1) {

      weekdays = weekdays_.toArray(new DayOfWeek[weekdays_.size()]);

      for (int ii = 0; ii < weekdays.length; ii++) {
        // The modulo pairs the last day with the first, so the wrap into the next cycle is also
        // checked.
        distance = Math.min(distance, getDistance(weekdays[ii], weekdays[(ii + 1) % weekdays.length], recurrence));
      }
    }

    // Duration is compared with a distance in seconds, so duration is taken to be in seconds.
    if (duration > distance) {
      throw new IllegalRecurrencePatternException("The specified duration exceeds the length of the appointment interval"
          , 3 );
    }
  }





  /**
   * Returns seconds from day1 to day2. When day2 falls earlier in the week, it adds the recurrence
   * weeks, e.g. Calendar days 6 to 2 with recurrence 1 give (2-6+7)*86400 = 259200.
   */
  private long getDistance(DayOfWeek day1, DayOfWeek day2, int recurrenceWeeks) {

    if (day1.toCalendarDayOfWeek() <= day2.toCalendarDayOfWeek()) {
      return (day2.toCalendarDayOfWeek() - day1.toCalendarDayOfWeek()) * ONE_DAY_S;
    } else {
      return (day2.toCalendarDayOfWeek() - day1.toCalendarDayOfWeek() +7 * recurrenceWeeks) * ONE_DAY_S;
    }
  }


  // interface ScheduleRecurrencePattern =======================================


  public DayOfWeek[] getDaysOfWeek() {
    return weekdays_.toArray(new DayOfWeek[0]);
  }


  /**
   * @see ScheduleRecurrencePattern#getNextOccurrence(Date)
   */
  public Date getNextOccurrence(Date fromDate) throws RecurrencePatternExpiredException {

    // Both calendars are built from the same fromDate. nextExecution has its day of week moved
    // below, while now stays fixed for comparison.
    Calendar now = createCurrentCalendar(fromDate);
    Calendar nextExecution = createNextExecutionCalendar(fromDate);

    // copy entries of weekday-TreeSet into TreeSet startings from now's first weekday
    TreeSet<DayOfWeek> sortedWeekdays = new TreeSet<DayOfWeek>(new DayOfWeekComparator(now.getFirstDayOfWeek()));
    sortedWeekdays.addAll(weekdays_);
    boolean foundMatch = false;

    // The loop covers frequency+1 weeks, enough to reach the next week whose offset from the start
    // week is a multiple of the frequency.
    for (int week = 0; week <= getFrequency(); week++) {

      for (Iterator ii = sortedWeekdays.iterator(); ii.hasNext();) {

        DayOfWeek day = (DayOfWeek) ii.next();
        nextExecution.set(Calendar.DAY_OF_WEEK, day.toCalendarDayOfWeek());

        // A candidate must be strictly after now and lie in a week whose offset in whole weeks
        // from the start week divides by the frequency, also across a year end.
        if (nextExecution.after(now)
            && (((weekStartMillis(nextExecution) - weekStartMillis(dateToCalendar(startDate_))) / (ONE_WEEK_S * 1000) % getFrequency()) == 0)) {
          foundMatch = true;
          break; // out of one week
        }
      }

      if (foundMatch) break; // out of all weeks
      else nextExecution.add(Calendar.WEEK_OF_YEAR, 1); // jump to next week
    }

    // checkEndDate runs even when no match was found, so an end-date failure takes precedence over
    // the no-match exception.
    checkEndDate(nextExecution);

    if (!foundMatch) {
      throw new RecurrencePatternExpiredException();
    } else
      return nextExecution.getTime();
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
    Calendar c = (Calendar) cal.clone();
    c.set(Calendar.HOUR_OF_DAY, 0);
    c.set(Calendar.MINUTE, 0);
    c.set(Calendar.SECOND, 0);
    c.set(Calendar.MILLISECOND, 0);
    c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) - c.getFirstDayOfWeek() + 7) % 7));
    return c.getTime().getTime() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET);
  }


  // object method =============================================================


  public String toString() {
    return new StringBuilder()
      .append(StringUtil.getShortClassName(super.toString()))
      .append('[')
      .append("startDate = ").append(startDate_)
      .append(", duration = ").append(duration_)
      .append(", endDate = ").append(endDate_)
      .append(", frequency = ").append(getFrequency())
      .append(", daysOfWeek = ").append(weekdays_)
      .append(']')
      .toString();
  }


  /**
   * Orders days relative to a configurable first day of week, e.g. with Monday first, Monday sorts
   * before Sunday.
   */
  private class DayOfWeekComparator implements Comparator<DayOfWeek> {


    private int firstDayOfWeek_;


    public DayOfWeekComparator(int firstDayOfWeek) {
      super();
      // store the first day of week of the calendar instance
      firstDayOfWeek_ = firstDayOfWeek;
    }


    public int compare(DayOfWeek o1, DayOfWeek o2) {
      int dow1 = normalizeDayOfWeek(o1.toCalendarDayOfWeek());
      int dow2 = normalizeDayOfWeek(o2.toCalendarDayOfWeek());
      return dow1 - dow2;
    }


    /**
     * Normalize the day of week value by subtracting the first day of week. The first day of week becomes 0; days
     * before the first day of week wrap around to the end of the range 0 to 6.
     */
    private int normalizeDayOfWeek(int dayOfWeek) {
      // Example with firstDayOfWeek 2: day 1 maps to 1+7-2 = 6 and day 2 maps to 0, which gives
      // the range 0 to 6.
      if (dayOfWeek < firstDayOfWeek_) {
        dayOfWeek += 7 - firstDayOfWeek_;
      } else {
        dayOfWeek -= firstDayOfWeek_;
      }
      return dayOfWeek;
    }


    /** Overrides Object.equals() */
    public boolean equals(Object obj) {
      // Two comparators are equal when they use the same first day. Passing an object of another
      // type throws ClassCastException.
      return (firstDayOfWeek_ == ((DayOfWeekComparator) obj).firstDayOfWeek_);
    }


    /** Overrides Object.hashCode() */
    public int hashCode() {
      return firstDayOfWeek_;
    }
  } // end of nested class DayOfWeekComparator


  // static part - persistent ==================================================


  private static final String TABLE_NAME = "XI_AF_ADM_SCHD_WRP";


  private static final Attribute[] ATTRIBUTES = {
    new KeyAttribute("ID", String.class, Types.VARCHAR, 32),
    new Attribute("START_DATE", Date.class, Types.TIMESTAMP),
    new Attribute("DURATION", int.class, Types.INTEGER),
    new Attribute("END_DATE", Date.class, Types.TIMESTAMP),
    new Attribute("FREQUENCY", int.class, Types.INTEGER),
    new Attribute("DAYS_OF_WEEK", String[].class, Types.ARRAY), };


  static {
    // Registration happens when the class loads, so the table mapping exists before any instance
    // is persisted.
    registerWithPersistence();
  }


  private static void registerWithPersistence() {
    GenericPersistence.getInstance().registerObjectType(WeeklyRecurrencePattern.class, TABLE_NAME, ATTRIBUTES);
  }


  /**
   * Persistence constructor. It applies the same weekday and duration validation as the public
   * constructors, then replaces the id with the stored GUID.
   */
  public WeeklyRecurrencePattern(String id, Date startDate, int duration, Date endDate, int frequency, String[] weekdays)
      throws GUIDFormatException {
    this(startDate, duration, endDate, frequency, DayOfWeek.valueOf(weekdays));
    id_ = GUIDFactory.getInstance().parseHexGUID(id);
  }


  // Persistable interface

  public String getTableName() {
    return TABLE_NAME;
  }


  public Attribute[] getDeclaredAttributes() {
    return ATTRIBUTES;
  }


  /**
   * Values must match the order of ATTRIBUTES: id, start, duration, end, frequency, days.
   */
  public Object[] getAttributeValues() {

    String[] weekdays = new String[weekdays_.size()];
    int jj = 0;

    for (Iterator ii = weekdays_.iterator(); ii.hasNext();) {
      // Days are written as their toString form, which DayOfWeek.valueOf(String[]) reads back in
      // the persistence constructor.
      weekdays[jj++] = ii.next().toString();
    }
    return new Object[] { id_.toHexString(), startDate_, new Integer(duration_), endDate_, new Integer(getFrequency()),
      weekdays
    };
  }
}
