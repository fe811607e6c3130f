/*
 * Holds the data every recurring schedule shares: an identifier, a start date, a duration in
 * seconds and an optional end date. It also provides the date arithmetic that subclasses build
 * their next-occurrence calculation on. The constructor checks these values and stretches the end
 * date to the last second of its day. A subclass calls createCurrentCalendar to get the reference
 * instant and createNextExecutionCalendar to get a candidate at the start's time of day, then
 * moves the candidate by its own day rule. It finally passes the candidate to checkEndDate, which
 * throws once the candidate lies past the end date.
 */
package com.sap.aii.af.service.administration.monitoring.scheduling.recurrence;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.sdk.xi.util.GUIDFactory;
import com.sap.guid.GUIDVersionException;
import com.sap.guid.IGUID;

import java.util.Calendar;
import java.util.Date;

public abstract class AbstractRecurrencePattern implements RecurrencePattern {
	
	private static final String VERSION_ID =
		"$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/administration/monitoring/scheduling/recurrence/AbstractRecurrencePattern.java#1 $";
			
	private static final Trace TRACE = new Trace(VERSION_ID);
	
	private static final long serialVersionUID = 42L;
	
    /**
     * Generated in the constructor for new patterns; the persistable subclasses overwrite it with
     * a parsed stored GUID when rebuilding a saved pattern.
     */
    protected IGUID id_;
    	
	protected Date startDate_;
	
	/**
	 * Length of one occurrence in seconds, since it is added with Calendar.SECOND; must be
	 * positive.
	 */
	protected int duration_;
	
	protected Date endDate_;

	
	protected AbstractRecurrencePattern(Date startDate, int duration, Date endDate)
		throws	IllegalRecurrencePatternException {
	
		final String SIGNATURE = "AbstractRecurrencePattern(Date, int, Date)";                      
		TRACE.entering(SIGNATURE, new Object[] {startDate, new Integer(duration), endDate});
        
		try {
			// Asks the factory for a GUID of version 1 and, if that throws GUIDVersionException,
			// falls back to the no-argument createGUID.
			this.id_ = GUIDFactory.getInstance().createGUID(1);               
		}
		catch (GUIDVersionException ve) {
			TRACE.catching(SIGNATURE, ve);
			this.id_ = GUIDFactory.getInstance().createGUID();        
		}
		this.startDate_ = startDate;
		this.duration_ = duration;
		this.endDate_ = endDate;

		// Runs after the fields are set, so a zero or negative duration fails with code 1 before
		// any end-date work.
		if (this.duration_ <= 0) {
			IllegalRecurrencePatternException e =
				new IllegalRecurrencePatternException(
					"Duration must be larger than 0",
					1);
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}
		
		if (this.endDate_ != null)
		{
			// the end date covers the whole day
			Calendar cal = Calendar.getInstance();
			cal.setTime(this.endDate_);
			cal.set(Calendar.HOUR_OF_DAY, 23);
			cal.set(Calendar.MINUTE, 59);
			cal.set(Calendar.SECOND, 59);  
			// Milliseconds are left as given. Example: an end date of 10 March 08:15 becomes 10
			// March 23:59:59.
			this.endDate_ = cal.getTime();    

			// The stretched end date must lie strictly after the start; an equal instant also
			// fails, with code 2.
			if (!this.endDate_.after(this.startDate_)) {
				IllegalRecurrencePatternException e =
					new IllegalRecurrencePatternException(
						"Start date must be after end date",
						2);
				TRACE.throwing(SIGNATURE, e);
				throw e;
			}

			cal = Calendar.getInstance();
			cal.setTime(this.startDate_);
			// Example: start 10:00:00 with duration 7200 gives 12:00:00, which must not be later
			// than the end date; a violation again uses code 2.
			cal.add(Calendar.SECOND, this.duration_);
			if (cal.getTime().after(this.endDate_)) {
				IllegalRecurrencePatternException e =
					new IllegalRecurrencePatternException(
						"Start date plus duration must be before end date",
						2);
				TRACE.throwing(SIGNATURE, e);
				throw e;
			}
      
		}
		TRACE.exiting(SIGNATURE);
	}
	
	protected AbstractRecurrencePattern(Date startDate, int duration)
		throws	IllegalArgumentException {
		// Passes a null end date, so only the duration check applies.
		this(startDate, duration, null);
	}
  
	public Date getStartDate() {
		return startDate_;
	}

	public int getDuration() {
		return duration_;
	}

	public Date getEndDate() {
		return endDate_;
	}

	protected long calendarToTimeInMillis(Calendar calendar) {
		return calendar.getTime().getTime();
	}

	/**
	 * Subclasses call this last, on their computed candidate. A candidate exactly at the end date
	 * passes because only after() is tested, and with no end date nothing is thrown.
	 */
	protected void checkEndDate(Calendar nextExecution) 
	    throws RecurrencePatternExpiredException {
		
		if (this.endDate_ != null) {	
	
			if (nextExecution.getTime().after(this.endDate_)) {
				throw new RecurrencePatternExpiredException();
			}
			
		}	
	}
	
	/**
	 * Returns the start date itself while fromDate is before it. Otherwise it steps back duration
	 * seconds from fromDate, keeps that calendar day and copies in the start's hour, minute,
	 * second and millisecond. Example: start 08:30, duration 3600, fromDate 12 May 00:20 gives 11
	 * May 08:30, because stepping back an hour crosses midnight.
	 */
	protected Calendar createNextExecutionCalendar(Date fromDate) {
		
		final String SIGNATURE = "createNextExecutionCalendar(Date)";                       
		TRACE.entering(SIGNATURE, new Object[] {fromDate});
		
		Calendar start = Calendar.getInstance();
		start.setTime(this.startDate_);
		
		if (fromDate.before(this.startDate_)) {
			TRACE.debugT(SIGNATURE, "From date ({0}) is before start date ({1}) -> returning start date", new Object[] {fromDate, this.startDate_});
			TRACE.exiting(SIGNATURE, start);
			return start;
		}
		
		TRACE.debugT(SIGNATURE, "From date ({0}) is after start date ({1}) -> calculating next execution date", new Object[] {fromDate, this.startDate_});
		
		Calendar nextExecution = Calendar.getInstance();
		nextExecution.setTime(fromDate);
		nextExecution.add(Calendar.SECOND, -this.duration_);
		
		nextExecution.set(Calendar.HOUR_OF_DAY, start.get(Calendar.HOUR_OF_DAY));
		nextExecution.set(Calendar.MINUTE, start.get(Calendar.MINUTE));
		nextExecution.set(Calendar.SECOND, start.get(Calendar.SECOND));
		nextExecution.set(Calendar.MILLISECOND, start.get(Calendar.MILLISECOND)); 
		
		TRACE.exiting(SIGNATURE, nextExecution);

		return nextExecution;
	}

    /**
     * Gives the instant that candidates must be strictly after: fromDate minus duration, but never
     * earlier than one millisecond before the start date. Example: fromDate equal to the start
     * gives start minus 1 ms, so a candidate on the start date still counts as after it.
     */
    protected Calendar createCurrentCalendar(Date fromDate) {

        final String SIGNATURE = "createCurrentCalendar(Date)";
        TRACE.entering(SIGNATURE, new Object[] { fromDate });
        
        Calendar now = Calendar.getInstance();
        now.setTime(fromDate);
    	now.add(Calendar.SECOND, -this.duration_);
    	
    	if (now.getTime().before(this.startDate_)) {
    	    Date corrDate = new Date(this.startDate_.getTime() - 1);
    	    now.setTime(corrDate);
    	}
    	
        TRACE.exiting(SIGNATURE, now);

        return now;
    }
}
