/*
 * Describes a schedule that repeats once a year in a fixed month, and stores it as a row in a
 * persistence table. The day is either a fixed day of the month (-1 means the month's last day) or
 * the nth occurrence of a weekday, which the monthly parent pattern holds. getNextOccurrence
 * builds a candidate date from parent calendar helpers and moves it forward one year if it is not
 * after the reference date. A static initializer registers the class with GenericPersistence, and
 * the ATTRIBUTES column order must match getAttributeValues and the row constructor.
 */
package com.sap.aii.af.service.administration.monitoring.scheduling.recurrence;

import com.sap.aii.af.service.persistence.Attribute;
import com.sap.aii.af.service.persistence.GenericPersistence;
import com.sap.aii.af.service.persistence.KeyAttribute;
import com.sap.aii.af.service.persistence.Persistable;
import com.sap.aii.af.service.util.StringUtil;
import com.sap.aii.messaging.util.GUIDFactory;
import com.sap.guid.GUIDFormatException;

import java.util.Calendar;
import java.util.Date;

public class YearlyRecurrencePattern extends MonthlyRecurrencePattern implements Persistable
{
    private static final long serialVersionUID = 0x2aL;
    /**
     * 365 days × 86400 = 31536000; checkDuration compares duration against this bound.
     */
    private static long ONE_YEAR_S = 31536000L;
    private int month_;
    private static final String TABLE_NAME = "XI_AF_ADM_SCHD_YRP";
    static Class class$java$lang$String;
    static Class class$java$util$Date;
    static Class class$com$sap$aii$af$service$administration$monitoring$scheduling$recurrence$YearlyRecurrencePattern;
    /**
     * Column layout for the table; ID is the key column, and the order must match the values that
     * getAttributeValues returns.
     */
    private static final Attribute ATTRIBUTES[] = {
        new KeyAttribute("ID", class$java$lang$String == null ? (class$java$lang$String = classForName("java.lang.String")) : class$java$lang$String, 12, 32), new Attribute("START_DATE", class$java$util$Date == null ? (class$java$util$Date = classForName("java.util.Date")) : class$java$util$Date, 93), new Attribute("DURATION", Integer.TYPE, 4), new Attribute("END_DATE", class$java$util$Date == null ? (class$java$util$Date = classForName("java.util.Date")) : class$java$util$Date, 93), new Attribute("MONTH_", Integer.TYPE, 4), new Attribute("DAY_OF_MONTH", Integer.TYPE, 4), 
        new Attribute("DAY_OF_WEEK", class$java$lang$String == null ? (class$java$lang$String = classForName("java.lang.String")) : class$java$lang$String, 12, 10), new Attribute("OCCURRENCE", Integer.TYPE, 4)
    };

    public YearlyRecurrencePattern(Date startDate, int duration, int dayOfMonth, int month) throws IllegalRecurrencePatternException
    {
        // Delegates with a null end date.
        this(startDate, duration, ((Date) (null)), dayOfMonth, month);
    }

    public YearlyRecurrencePattern(Date startDate, int duration, Date endDate, int dayOfMonth, int month) throws IllegalRecurrencePatternException
    {
        // The parent stores the start date, duration, end date and day of month, then the month is
        // kept here.
        super(startDate, duration, endDate, dayOfMonth);
        month_ = month;
    }

    public YearlyRecurrencePattern(Date startDate, int duration, DayOfWeek weekday, int occurrence, int month) throws IllegalRecurrencePatternException
    {
        this(startDate, duration, ((Date) (null)), weekday, occurrence, month);
    }

    public YearlyRecurrencePattern(Date startDate, int duration, Date endDate, DayOfWeek dayOfWeek, int occurrence, int month) throws IllegalRecurrencePatternException
    {
        // The parent stores the weekday and its occurrence within the month instead of a day of
        // month.
        super(startDate, duration, endDate, dayOfWeek, occurrence);
        month_ = month;
    }

    protected void checkDuration(int duration)
    {
        // Overrides the parent bound, so 31536000 passes while 31536001 throws with code 3.
        if((long)duration > ONE_YEAR_S)
            throw new IllegalRecurrencePatternException("The specified duration exceeds the length of the appointment interval", 3);
        else
            return;
    }

    public int getMonth()
    {
        return month_;
    }

    public Date getNextOccurrence(Date afterDate)
        throws RecurrencePatternExpiredException
    {
        Calendar current = createCurrentCalendar(afterDate);
        Calendar nextCalendar = createNextExecutionCalendar(afterDate);
        // Field 2 is Calendar.MONTH, which is zero-based, so month_ 0 selects January.
        nextCalendar.set(2, month_);
        if(dayOfWeek_ != null)
        {
            // Fields 7 and 8 are DAY_OF_WEEK and DAY_OF_WEEK_IN_MONTH, so Tuesday with occurrence
            // 2 selects the month's second Tuesday.
            nextCalendar.set(7, dayOfWeek_.toCalendarDayOfWeek());
            nextCalendar.set(8, occurrence_);
            // An exact match with the reference also counts as already passed, so the date moves
            // one year forward (field 1 is YEAR) and the weekday fields are applied again.
            if(!nextCalendar.after(current))
            {
                nextCalendar.add(1, 1);
                nextCalendar.set(7, dayOfWeek_.toCalendarDayOfWeek());
                nextCalendar.set(8, occurrence_);
            }
        } else
        {
            if(dayOfMonth_ == -1)
            {
                // The day is set to 1 first so that changing the month cannot roll into the next
                // month; the max then reads the target month's real length, e.g. 29 for February
                // 2024.
                nextCalendar.set(5, 1);
                nextCalendar.set(5, nextCalendar.getActualMaximum(5));
            }
            else
                nextCalendar.set(5, dayOfMonth_);
            if(!nextCalendar.after(current))
            {
                // The month and last day are set again after the year changes because February's
                // length differs between leap and common years.
                nextCalendar.add(1, 1);
                nextCalendar.set(2, month_);
                if(dayOfMonth_ == -1)
                    nextCalendar.set(5, nextCalendar.getActualMaximum(5));
                else
                    nextCalendar.set(5, dayOfMonth_);
            }
        }
        // The parent helper checks the candidate against the end date, which can raise
        // RecurrencePatternExpiredException.
        checkEndDate(nextCalendar);
        return nextCalendar.getTime();
    }

    public String toString()
    {
        return (new StringBuffer()).append(StringUtil.getShortClassName(super.toString())).append('[').append("startDate = ").append(startDate_).append(", duration = ").append(duration_).append(", endDate = ").append(endDate_).append(", month = ").append(month_).append(", ").append(getVariableFieldList()).append(']').toString();
    }

    private String getVariableFieldList()
    {
        // Shows only the active variant: weekday with occurrence, or day of month.
        return dayOfWeek_ != null ? (new StringBuffer()).append("dayOfWeek = ").append(dayOfWeek_).append(", occurrence = ").append(occurrence_).toString() : (new StringBuffer()).append("dayOfMonth = ").append(dayOfMonth_).toString();
    }

    private static void registerWithPersistence()
    {
        GenericPersistence.getInstance().registerObjectType(class$com$sap$aii$af$service$administration$monitoring$scheduling$recurrence$YearlyRecurrencePattern == null ? (class$com$sap$aii$af$service$administration$monitoring$scheduling$recurrence$YearlyRecurrencePattern = classForName("com.sap.aii.af.service.administration.monitoring.scheduling.recurrence.YearlyRecurrencePattern")) : class$com$sap$aii$af$service$administration$monitoring$scheduling$recurrence$YearlyRecurrencePattern, "XI_AF_ADM_SCHD_YRP", ATTRIBUTES);
    }

    /**
     * Rebuilds an instance from a table row; a null weekday column leaves the day-of-month variant
     * active.
     */
    public YearlyRecurrencePattern(String id, Date startDate, int duration, Date endDate, int month, int dayOfMonth, String dayOfWeek, int occurrence)
        throws GUIDFormatException
    {
        super(startDate, duration, endDate, dayOfMonth);
        // The stored hex id is parsed back into a GUID and can throw GUIDFormatException.
        id_ = GUIDFactory.getInstance().parseHexGUID(id);
        month_ = month;
        dayOfWeek_ = dayOfWeek == null ? null : DayOfWeek.valueOf(dayOfWeek);
        occurrence_ = occurrence;
    }

    public String getTableName()
    {
        return "XI_AF_ADM_SCHD_YRP";
    }

    public Attribute[] getDeclaredAttributes()
    {
        return ATTRIBUTES;
    }

    public Object[] getAttributeValues()
    {
        // The weekday is written as its string, or null for the day-of-month variant, and integers
        // are boxed for the generic row.
        return (new Object[] {
            id_.toHexString(), startDate_, new Integer(duration_), endDate_, new Integer(month_), new Integer(dayOfMonth_), dayOfWeek_ != null ? ((Object) (dayOfWeek_.toString())) : null, new Integer(occurrence_)
        });
    }

    static Class classForName(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException ex)
        {
            // Turns the checked exception into an Error so this can be called inside static field
            // initializers.
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    static 
    {
        // Runs once on class load, so the table mapping exists before any instance is stored.
        registerWithPersistence();
    }
}
