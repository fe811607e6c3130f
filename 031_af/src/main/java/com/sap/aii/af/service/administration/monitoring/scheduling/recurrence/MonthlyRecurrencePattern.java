/*
 * Schedules one occurrence per month at the start date's time of day. The day is either a fixed
 * day number, where DAY_LAST means the month's last day, or the nth given weekday of the month.
 * Whether dayOfWeek_ is null alone decides the mode; the unused fields keep placeholder values.
 * Fields are persisted as a table row, registered when the class loads. getNextOccurrence follows
 * the base sequence: reference instant, then a candidate at the right time of day, then placement
 * within the month, then a one-month push if needed, then the end-date check.
 */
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
import java.util.Date;

public class MonthlyRecurrencePattern
    extends AbstractRecurrencePattern
    implements Persistable {
	
    private static final long serialVersionUID = 42L;
    
	/**
	 * A day number from 1 up, or DAY_LAST. In weekday mode it is set to -1, which
	 * getNextOccurrence ignores because it tests dayOfWeek_ first.
	 */
	protected int	dayOfMonth_;
	
	protected DayOfWeek	dayOfWeek_;
    
	/**
	 * Passed to Calendar.DAY_OF_WEEK_IN_MONTH, where OCCURRENCE_LAST (-1) selects the month's
	 * final matching weekday; it stays 0 in day-of-month mode.
	 */
	protected int occurrence_;
	
    /**
     * Twenty-eight days in seconds, 2419200, used as the upper limit for the duration.
     */
    private static long ONE_MONTH_S = 60L * 60L * 24L * 28L; 
    
	public static final int OCCURRENCE_FIRST	= 1;
	public static final int OCCURRENCE_SECOND	= 2;
	public static final int OCCURRENCE_THIRD	= 3;
	public static final int OCCURRENCE_FOURTH	= 4;
	public static final int OCCURRENCE_LAST	 = -1;
	
	public static final int DAY_LAST = -1;
	
	private static final String TABLE_NAME = "XI_AF_ADM_SCHD_MRP";
    
    public MonthlyRecurrencePattern(Date startDate, int duration, int dayOfMonth)
    	throws	IllegalRecurrencePatternException {
      // The cast selects the end-date overload, because a bare null would also fit the DayOfWeek
      // parameter.
      this(startDate, duration, (Date) null, dayOfMonth);	
    }
    
    
	public MonthlyRecurrencePattern(Date startDate, int duration, Date endDate, int dayOfMonth)
		throws	IllegalRecurrencePatternException {
		
		super(startDate, duration, endDate);
		
		this.dayOfMonth_ = dayOfMonth;
		this.dayOfWeek_ = null;
		
        // Runs after the base checks, so date and duration errors from the base come first.
        this.checkDuration(duration);
	}

	public MonthlyRecurrencePattern(Date startDate, int duration, DayOfWeek day, int occurrence)
		throws	IllegalRecurrencePatternException {
		this(startDate, duration, null, day, occurrence);	
	}

	public MonthlyRecurrencePattern(Date startDate, int duration, Date endDate, DayOfWeek day, int occurrence)
		throws	IllegalRecurrencePatternException {

		super(startDate, duration, endDate);
		
		this.dayOfWeek_ = day;
		this.occurrence_ = occurrence;
		this.dayOfMonth_ = -1;
        this.checkDuration(duration);
	}
	

    
    /**
     * A duration of 2419201 seconds or more fails with code 3.
     */
    protected void checkDuration(int duration) {
        if (duration > ONE_MONTH_S) {
            throw new IllegalRecurrencePatternException("The specified duration exceeds the length of the appointment interval", 3);   
        }        
    }

	public boolean usesDayOfMonth()	{ return !usesDayOfWeek(); }

	public boolean usesDayOfWeek() { return this.dayOfWeek_ != null; }

	public int getDayOfMonth() {
		if (!usesDayOfMonth()) {
			throw new IllegalStateException("This recurrence pattern uses a day of week for its date calculations.");
		}
		return this.dayOfMonth_;
	}

    
	public DayOfWeek getDayOfWeek()	{
		if (!usesDayOfWeek()) {
			throw new IllegalStateException("This recurrence pattern uses a day of month for its date calculations.");
		}
		return this.dayOfWeek_;
	}

    
	public int getOccurrence() {
		if (!usesDayOfWeek()) {
			throw new IllegalStateException("This recurrence pattern uses a day of month for its date calculations.");
		}
		return this.occurrence_;
	}
    
    public Date getNextOccurrence(Date fromDate)
        throws RecurrencePatternExpiredException {

        Calendar now = this.createCurrentCalendar(fromDate);
        Calendar nextExecution = this.createNextExecutionCalendar(fromDate);
        
        // Setting both fields moves the candidate within its current month. Example: TUESDAY with
        // OCCURRENCE_SECOND puts it on that month's second Tuesday, keeping the time of day.
        if (this.dayOfWeek_ != null) {
            nextExecution.set(Calendar.DAY_OF_WEEK, this.dayOfWeek_.toCalendarDayOfWeek());
            nextExecution.set(Calendar.DAY_OF_WEEK_IN_MONTH, this.occurrence_);
    		
            if (!nextExecution.after(now)) {
    			// Both fields are set again after adding a month, because add(MONTH, 1) keeps the
    			// day number rather than the weekday position.
    			nextExecution.add(Calendar.MONTH, 1);
    			nextExecution.set(Calendar.DAY_OF_WEEK, this.dayOfWeek_.toCalendarDayOfWeek());
    			nextExecution.set(Calendar.DAY_OF_WEEK_IN_MONTH, this.occurrence_);
    		}
        }
        else {
            if (this.dayOfMonth_ == DAY_LAST) {
                nextExecution.set(Calendar.DATE, nextExecution.getActualMaximum(Calendar.DATE));    
            }
            else {
                // Day numbers greater than the month's length give the month's last day.
                nextExecution.set(Calendar.DATE, Math.min(this.dayOfMonth_, nextExecution.getActualMaximum(Calendar.DATE)));    
            }
            
            // Example: dayOfMonth 31 and a candidate of 30 April that is not after the reference.
            // Adding a month gives 30 May, and DATE then becomes min(31, 31), that is 31 May.
            if (!nextExecution.after(now)) {
                nextExecution.add(Calendar.MONTH, 1);
                if (this.dayOfMonth_ == DAY_LAST) {
                    nextExecution.set(Calendar.DATE, nextExecution.getActualMaximum(Calendar.DATE));    
                }
                else {
                    nextExecution.set(Calendar.DATE, Math.min(this.dayOfMonth_, nextExecution.getActualMaximum(Calendar.DATE)));    
                }       
            }
        }
        
        // Runs on the final candidate, so an occurrence after the end date throws
        // RecurrencePatternExpiredException.
        this.checkEndDate(nextExecution);
        
        return nextExecution.getTime();
    }

    
	public String toString() {
		return StringUtil.getShortClassName(super.toString()) + '['
			   + "startDate = " + this.startDate_ + ", duration = " + this.duration_
			   + ", endDate = " + this.endDate_ + ", " + this.getVariableFieldList() + ']';		
	}


	private String getVariableFieldList() {
		if (this.dayOfWeek_ == null) {
			return "dayOfMonth = " + this.dayOfMonth_;	
		}
		return "dayOfWeek = " + this.dayOfWeek_ + ", occurrence = " + this.occurrence_;	
	}
	
    
    /**
     * Seven columns in the same order as getAttributeValues and the id constructor's parameters;
     * DAY_OF_WEEK holds the constant's name.
     */
    private static final Attribute[] ATTRIBUTES =
        new Attribute[] {
            new KeyAttribute("ID", String.class, Types.VARCHAR, 32),
            new Attribute("START_DATE", Date.class, Types.TIMESTAMP),
            new Attribute("DURATION", int.class, Types.INTEGER),
            new Attribute("END_DATE", Date.class, Types.TIMESTAMP),
            new Attribute("DAY_OF_MONTH", int.class, Types.INTEGER),
            new Attribute("DAY_OF_WEEK", String.class, Types.VARCHAR, 10),    
            new Attribute("OCCURRENCE", int.class, Types.INTEGER),
        };

    static {
        // Must stay below ATTRIBUTES, since static initializers run in text order.
        MonthlyRecurrencePattern.registerWithPersistence();
    }

    private static void registerWithPersistence() {
        GenericPersistence
            .getInstance()
            .registerObjectType(
        		MonthlyRecurrencePattern.class,
                TABLE_NAME,
                ATTRIBUTES);
    }
    
    /**
     * Rebuilds a stored row: the base constructor checks dates and duration again, and the stored
     * ID replaces the generated GUID. A null dayOfWeek restores day-of-month mode; any other value
     * must be an exact upper-case weekday name, or DayOfWeek.valueOf throws.
     */
    public MonthlyRecurrencePattern(String id, Date startDate, int duration, Date endDate, int dayOfMonth, String dayOfWeek, int occurrence)
    	throws GUIDFormatException {
    	super(startDate, duration,  endDate);
    	this.id_ = GUIDFactory.getInstance().parseHexGUID(id);
        this.dayOfMonth_ = dayOfMonth;
        this.dayOfWeek_ = dayOfWeek == null ? null : DayOfWeek.valueOf(dayOfWeek);
        this.occurrence_ = occurrence;
    }

    
    
    public String getTableName() {
        return TABLE_NAME;
    }
    
    public Attribute[] getDeclaredAttributes() {
        return ATTRIBUTES;
    }
        
    /**
     * dayOfWeek_ is written as its name or null, which the id constructor reads back to choose the
     * mode.
     */
    public Object[] getAttributeValues() {
        return new Object[] {
            this.id_.toHexString(),
            this.startDate_,
            new Integer(this.duration_),
            this.endDate_,
            new Integer(this.dayOfMonth_),
            this.dayOfWeek_  == null ? null : this.dayOfWeek_.toString(),
            new Integer(this.occurrence_)
        };
    }    
}
