/*
 * Defines the predefined time ranges as subclasses that each compute an end date from the current
 * time and a begin date. Every instance owns a Calendar in the given time zone and locale, with
 * Monday as the first day of the week. Each method first sets that calendar to now or to the
 * passed end date, shifts it by whole units, then truncates it with resetHour or resetMinute.
 * Every range except free selection ends at a midnight, and callers get the end first and pass it
 * to getBeginDate; the hour-based ranges ignore that argument and count back from now.
 */
package com.sap.aii.rwb.util.web.timeselect;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Model of a TimeRange item.
 */
public abstract class TimeRangeItem
{
  /**
   * The name doubles as the map key and list key in the drop-down model and as the suffix of the
   * label's text key.
   */
  private final String name;
  /**
   * Shared by all calls on this item and overwritten by each, so every method sets its time before
   * using it.
   */
  protected Calendar calendar;
  
  /**
   * Constructor.
   */
  TimeRangeItem(String name, Locale locale, TimeZone timeZone)
  {
    this.name = name;
    calendar = GregorianCalendar.getInstance(timeZone,locale);
    // weeks start on Monday, whatever the locale, so the week ranges below hold today
    calendar.setFirstDayOfWeek(Calendar.MONDAY);
  }

  /**
   * Returns Name of this TimeRangeItem, which is given during class initialization.
   */
  public String getName()
  {
    return name;
  }

  /**
   * Returns EndDate.
   */
  public abstract Date getEndDate();
  
  /**
   * Returns BeginDate for a given <code>endDate</code>.
   */
  public abstract Date getBeginDate(Date endDate);

  
  /**
   * Truncates to the start of the current hour, e.g. 14:35:12.500 becomes 14:00:00.000.
   */
  private static void resetMinute(Calendar calendar)
  {
    calendar.set(Calendar.MINUTE     , 0 );  
    calendar.set(Calendar.SECOND     , 0 );  
    calendar.set(Calendar.MILLISECOND, 0 );  
  }

  /**
   * Truncates to midnight of the calendar's current day in its time zone.
   */
  private static void resetHour(Calendar calendar)
  {
    calendar.set(Calendar.HOUR_OF_DAY, 0 );  
    resetMinute(calendar);
  }


  /**
   * Subclass of TimeRangeItem: Free selection
   */
  public static final class FREE_SELECTION extends TimeRangeItem
  {
    public FREE_SELECTION(Locale locale, TimeZone timeZone)
    {
      super("FreeSelection",locale,timeZone);
    }
    public Date getEndDate()
    {
      // Both ends are simply the current time; no range is derived.
      return new Date();
    }
    public Date getBeginDate(Date endDate)
    {
      return new Date();
    }
  }

  

  /**
   * Subclass of TimeRangeItem: Last hour
   */
  public static final class LAST_HOUR extends TimeRangeItem
  {
    public LAST_HOUR(Locale locale, TimeZone timeZone)
    {
      super("LastHour",locale,timeZone);
    }
    public Date getEndDate()
    {
      // Ends at next midnight, not now: at 14:35 the end is 00:00 of the following day.
      calendar.setTime(new Date());
      calendar.add(Calendar.DATE,1);
      resetHour(calendar);  
      return calendar.getTime();
    }
    public Date getBeginDate(Date endDate)
    {
      // Ignores endDate and counts 60 minutes back from the wall clock, so at 14:35 the begin is
      // 13:35 with seconds kept.
      return new Date( System.currentTimeMillis() - 60*60*1000 );
    }
  }

  /**
   * Subclass of TimeRangeItem: Last began hour
   */
  public static final class LAST_BEGAN_HOUR extends TimeRangeItem
  {
    public LAST_BEGAN_HOUR(Locale locale, TimeZone timeZone)
    {
      super("LastBeganHour",locale,timeZone);
    }
    public Date getEndDate()
    {
      calendar.setTime(new Date());
      calendar.add(Calendar.DATE,1);
      resetHour(calendar);  
      return calendar.getTime();
    }
    public Date getBeginDate(Date endDate)
    {
      // Start of the current hour, so at 14:35 the range begins at 14:00.
      calendar.setTime(new Date());
      resetMinute(calendar);  
      return calendar.getTime();
    }
  }

  /**
   * Subclass of TimeRangeItem: Last began 2 hours
   */
  public static final class LAST_BEGAN_2_HOURS extends TimeRangeItem
  {
    public LAST_BEGAN_2_HOURS(Locale locale, TimeZone timeZone)
    {
      super("LastBegan2Hours",locale,timeZone);
    }
    public Date getEndDate()
    {
      calendar.setTime(new Date());
      calendar.add(Calendar.DATE,1);
      resetHour(calendar);  
      return calendar.getTime();
    }
    public Date getBeginDate(Date endDate)
    {
      calendar.setTime(new Date());
      // One hour back plus the current hour gives two started hours: 14:35 becomes 13:00.
      calendar.add(Calendar.HOUR,-1);
      resetMinute(calendar);  
      return calendar.getTime();
    }
  }

  /**
   * Subclass of TimeRangeItem: Last began 12 hours 
   */
  public static final class LAST_BEGAN_12_HOURS extends TimeRangeItem
  {
    public LAST_BEGAN_12_HOURS(Locale locale, TimeZone timeZone)
    {
      super("LastBegan12Hours",locale,timeZone);
    }
    public Date getEndDate()
    {
      calendar.setTime(new Date());
      calendar.add(Calendar.DATE,1);
      resetHour(calendar);  
      return calendar.getTime();
    }
    public Date getBeginDate(Date endDate)
    {
      calendar.setTime(new Date());
      // Eleven hours back plus the current one make twelve started hours: 14:35 becomes 03:00.
      calendar.add(Calendar.HOUR,-11);
      resetMinute(calendar);  
      return calendar.getTime();
    }
  }

  /**
   * Subclass of TimeRangeItem: Today 
   */
  public static final class TODAY extends TimeRangeItem
  {
    public TODAY(Locale locale, TimeZone timeZone)
    {
      super("Today",locale,timeZone);
    }
    public Date getEndDate()
    {
      calendar.setTime(new Date());
      // Next midnight, from which getBeginDate steps back exactly one day.
      calendar.add(Calendar.DAY_OF_YEAR,1);
      resetHour(calendar);  
      return calendar.getTime();
    }
    public Date getBeginDate(Date endDate)
    {
      // One day before the next midnight is midnight today; no truncation is needed because
      // endDate already sits on midnight.
      calendar.setTime(endDate);
      calendar.add(Calendar.DAY_OF_YEAR,-1);
      return calendar.getTime();
    }
  }

  /**
   * Subclass of TimeRangeItem: Yesterday
   */
  public static final class YESTERDAY extends TimeRangeItem
  {
    public YESTERDAY(Locale locale, TimeZone timeZone)
    {
      super("Yesterday",locale,timeZone);
    }
    public Date getEndDate()
    {
      calendar.setTime(new Date());
      // Midnight today ends the range, so it excludes anything from today.
      resetHour(calendar);  
      return calendar.getTime();
    }
    public Date getBeginDate(Date endDate)
    {
      calendar.setTime(endDate);
      calendar.add(Calendar.DAY_OF_YEAR,-1);
      // Truncated again so a non-midnight endDate still yields a whole-day start.
      resetHour(calendar);  
      return calendar.getTime();
    }
  }

  /**
   * Subclass of TimeRangeItem: Last 7 days 
   */
  public static final class LAST_7_DAYS extends TimeRangeItem
  {
    public LAST_7_DAYS(Locale locale, TimeZone timeZone)
    {
      super("Last7Days",locale,timeZone);
    }
    public Date getEndDate()
    {
      calendar.setTime(new Date());
      calendar.add(Calendar.DAY_OF_YEAR,1);
      resetHour(calendar);  
      return calendar.getTime();
    }
    public Date getBeginDate(Date endDate)
    {
      calendar.setTime(endDate);
      // Seven days back from next midnight, so today counts as the seventh day: on a Friday the
      // range starts at midnight of the previous Saturday.
      calendar.add(Calendar.DAY_OF_YEAR,-7);
      resetHour(calendar);  
      return calendar.getTime();
    }
  }

  /**
   * Subclass of TimeRangeItem: This week
   */
  public static final class THIS_WEEK extends TimeRangeItem
  {
    public THIS_WEEK(Locale locale, TimeZone timeZone)
    {
      super("ThisWeek",locale,timeZone);
    }
    public Date getEndDate()
    {
      // Monday, next week
      calendar.setTime(new Date());
      // Step into next week before pinning Monday; with Monday as the first day, a Wednesday
      // yields the following Monday at midnight.
      calendar.add(Calendar.WEEK_OF_YEAR,1);
      calendar.set(Calendar.DAY_OF_WEEK,Calendar.MONDAY);
      resetHour(calendar);  
      return calendar.getTime();
    }
    public Date getBeginDate(Date endDate)
    {
      calendar.setTime(endDate);
      // One week before next Monday is this week's Monday, the start of the range.
      calendar.add(Calendar.WEEK_OF_YEAR,-1);
      resetHour(calendar);  
      return calendar.getTime();
    }
  }

  /**
   * Subclass of TimeRangeItem: Last week
   */
  public static final class LAST_WEEK extends TimeRangeItem
  {
    public LAST_WEEK(Locale locale, TimeZone timeZone)
    {
      super("LastWeek",locale,timeZone);
    }
    public Date getEndDate()
    {
      // Monday, this week
      
      calendar.setTime(new Date());
      // Pins Monday of the current week, e.g. Thursday becomes the Monday three days earlier, and
      // that midnight ends the range.
      calendar.set(Calendar.DAY_OF_WEEK,Calendar.MONDAY); 
      resetHour(calendar);  
      return calendar.getTime();
    }
    public Date getBeginDate(Date endDate)
    {
      calendar.setTime(endDate);
      // The range then covers the seven days from the previous Monday up to this Monday.
      calendar.add(Calendar.WEEK_OF_YEAR,-1);
      resetHour(calendar);  
      return calendar.getTime();
    }
  }

  /**
   * Subclass of TimeRangeItem: Last 4 weeks
   */
  public static final class LAST_4_WEEKS extends TimeRangeItem
  {
    public LAST_4_WEEKS(Locale locale, TimeZone timeZone)
    {
      super("Last4Weeks",locale,timeZone);
    }
    public Date getEndDate()
    {
      // Monday, next week
      calendar.setTime(new Date());
      calendar.add(Calendar.WEEK_OF_YEAR,1);
      calendar.set(Calendar.DAY_OF_WEEK,Calendar.MONDAY); 
      resetHour(calendar);  
      return calendar.getTime();
    }
    public Date getBeginDate(Date endDate)
    {
      calendar.setTime(endDate);
      // Four weeks before next Monday: the current week and the three full weeks before it.
      calendar.add(Calendar.WEEK_OF_YEAR,-4);
      resetHour(calendar);  
      return calendar.getTime();
    }
  }

  /**
   * Subclass of TimeRangeItem: This month
   */
  public static final class THIS_MONTH extends TimeRangeItem
  {
    public THIS_MONTH(Locale locale, TimeZone timeZone)
    {
      super("ThisMonth",locale,timeZone);
    }
    public Date getEndDate()
    {
      // 1st in next month
      calendar.setTime(new Date());
      calendar.add(Calendar.MONTH,1);
      // Month is advanced first and the day set after, so the result is the 1st of next month even
      // from a day such as the 31st.
      calendar.set(Calendar.DAY_OF_MONTH,1);
      resetHour(calendar);  
      return calendar.getTime();
    }
    public Date getBeginDate(Date endDate)
    {
      calendar.setTime(endDate);
      // One month back from the 1st of next month is the 1st of this month.
      calendar.add(Calendar.MONTH,-1);
      resetHour(calendar);  
      return calendar.getTime();
    }
  }

  /**
   * Subclass of TimeRangeItem: Last month
   */
  public static final class LAST_MONTH extends TimeRangeItem
  {
    public LAST_MONTH(Locale locale, TimeZone timeZone)
    {
      super("LastMonth",locale,timeZone);
    }
    public Date getEndDate()
    {
      // 1st day of this month, midnight
      calendar.setTime(new Date());
      calendar.set(Calendar.DAY_OF_MONTH,1);
      resetHour(calendar);  
      return calendar.getTime();
    }
    public Date getBeginDate(Date endDate)
    {
      calendar.setTime(endDate);
      // Begins at the 1st of the previous month, so the range spans that whole month.
      calendar.add(Calendar.MONTH,-1);
      resetHour(calendar);  
      return calendar.getTime();
    }
  }

  /**
   * Subclass of TimeRangeItem: This year
   */
  public static final class THIS_YEAR extends TimeRangeItem
  {
    public THIS_YEAR(Locale locale, TimeZone timeZone)
    {
      super("ThisYear",locale,timeZone);
    }
    public Date getEndDate()
    {
      // 1st. Jan in next year
      calendar.setTime(new Date());
      calendar.add(Calendar.YEAR,1);
      calendar.set(Calendar.DAY_OF_YEAR, 1);
      resetHour(calendar);  
      return calendar.getTime();
    }
    public Date getBeginDate(Date endDate)
    {
      calendar.setTime(endDate);
      // One year back from next 1 January gives 1 January of the current year.
      calendar.add(Calendar.YEAR,-1);
      resetHour(calendar);  
      return calendar.getTime();
    }
  }

  /**
   * Subclass of TimeRangeItem: Last year
   */
  public static final class LAST_YEAR extends TimeRangeItem
  {
    public LAST_YEAR(Locale locale, TimeZone timeZone)
    {
      super("LastYear",locale,timeZone);
    }
    public Date getEndDate()
    {
      // 1st. Jan in this year
      calendar.setTime(new Date());
      calendar.set(Calendar.DAY_OF_YEAR, 1);
      resetHour(calendar);  
      return calendar.getTime();
    }
    public Date getBeginDate(Date endDate)
    {
      calendar.setTime(endDate);
      // Begins on 1 January of the previous year, so the range is that whole calendar year.
      calendar.add(Calendar.YEAR,-1);
      resetHour(calendar);  
      return calendar.getTime();
    }
  }
}
