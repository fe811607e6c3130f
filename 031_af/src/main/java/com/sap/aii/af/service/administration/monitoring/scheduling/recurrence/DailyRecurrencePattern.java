/*
 * Schedules an occurrence every frequency days at the start date's time of day, with a duration no
 * longer than that interval. It stores these values as one row in a table that is registered with
 * the generic persistence service when the class loads. getNextOccurrence takes the base class's
 * reference instant and candidate, and rounds the candidate forward to the frequency grid counted
 * from the start date. If the candidate is still not after the reference, it adds one more
 * interval, then lets the base class reject anything past the end date.
 */
package com.sap.aii.af.service.administration.monitoring.scheduling.recurrence;

import com.sap.aii.af.lib.trace.Trace;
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

public class DailyRecurrencePattern
    extends FrequencyRecurrencePattern
    implements Persistable {
    
    private static final String VERSION_ID =
    "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/administration/monitoring/scheduling/recurrence/DailyRecurrencePattern.java#1 $";
            
    private static final Trace TRACE = new Trace(VERSION_ID);
    
    private static final long serialVersionUID = 42L;
    
    /**
     * Used to count whole elapsed days in milliseconds; ONE_DAY_S below bounds the duration in
     * seconds.
     */
    private static long ONE_DAY_MS = 1000L * 60L * 60L * 24L; 
    
    private static long ONE_DAY_S = 60L * 60L * 24L; 
    
    private static final String TABLE_NAME = "XI_AF_ADM_SCHD_DRP";
 
    public DailyRecurrencePattern(Date startDate, int duration, int frequency)
        throws	IllegalRecurrencePatternException {
		this(startDate, duration, null, frequency);
    }  
	public DailyRecurrencePattern(Date startDate, int duration, Date endDate, int frequency)
        throws	IllegalRecurrencePatternException {
		super(startDate, duration, endDate, frequency);
		
		// Runs after the base and frequency checks; frequency * ONE_DAY_S is evaluated in long
		// arithmetic. Example: frequency 2 allows at most 172800 seconds, so 172801 fails with
		// code 3.
		if (duration > (frequency * ONE_DAY_S)) {
		    throw new IllegalRecurrencePatternException("The specified duration exceeds the length of the appointment interval", 3);   
		}
    }  
  
    
	public Date getNextOccurrence(Date fromDate)
		throws RecurrencePatternExpiredException {
                      
      	final String SIGNATURE = "getNextOccurrence(Date)";                      
		TRACE.entering(SIGNATURE, new Object[] {fromDate});
		
		// When fromDate is before the start, the candidate is the start itself, zero days have
		// elapsed and the grid shift below adds nothing.
		Calendar now = this.createCurrentCalendar(fromDate);
		Calendar nextExecution = this.createNextExecutionCalendar(fromDate);

		// Moves forward to the next day whose count of whole days since the start is a multiple
		// of the frequency. Example: 5 days elapsed with frequency 3 adds 1. Days are counted as
		// 24-hour blocks, so a daylight-saving change can shift the count.
		nextExecution.add(Calendar.DAY_OF_YEAR, (int)((this.getFrequency() - ((calendarToTimeInMillis(nextExecution) - this.startDate_.getTime()) / ONE_DAY_MS) % this.getFrequency()) % this.getFrequency()));        
		
		// If the candidate is not after now, it is pushed one more interval.
		if (!nextExecution.after(now)) {
			// Example: frequency 3, start 1 June 08:00, fromDate 7 June 09:00, duration 60. The
			// candidate is 7 June 08:00, six days have elapsed and no shift is needed. That is not
			// after the reference 08:59, so the result is 10 June 08:00.
			nextExecution.add(Calendar.DAY_OF_YEAR, this.getFrequency());
		}

		this.checkEndDate(nextExecution);        
		
		TRACE.exiting(SIGNATURE, nextExecution);

		return nextExecution.getTime();
 
	}

   


	public String toString() {
		return StringUtil.getShortClassName(super.toString()) + '['
			   + "startDate = " + this.startDate_ + ", duration = " + this.duration_
			   + ", endDate = " + this.endDate_ + ", frequency = "+ this.getFrequency() + ']';		
	}

    
    /**
     * Column order matches both getAttributeValues and the parameter order of the id constructor.
     */
    private static final Attribute[] ATTRIBUTES =
        new Attribute[] {
            new KeyAttribute("ID", String.class, Types.VARCHAR, 32),
            new Attribute("START_DATE", Date.class, Types.TIMESTAMP),
            new Attribute("DURATION", int.class, Types.INTEGER),
            new Attribute("END_DATE", Date.class, Types.TIMESTAMP),
            new Attribute("FREQUENCY", int.class, Types.INTEGER)
        };

    static {
        // Static initializers run in text order, so this block must stay below ATTRIBUTES; above
        // it, a null array would be registered.
        DailyRecurrencePattern.registerWithPersistence();
    }

    private static void registerWithPersistence() {
        GenericPersistence
            .getInstance()
            .registerObjectType(
        		DailyRecurrencePattern.class,
                TABLE_NAME,
                ATTRIBUTES);
    }
    
    /**
     * Rebuilds a stored row: all constructor checks run again, and the generated GUID is replaced
     * by the parsed stored ID. A malformed ID throws GUIDFormatException.
     */
    public DailyRecurrencePattern(String id, Date startDate, int duration, Date endDate, int frequency)
    	throws GUIDFormatException {
    	this(startDate, duration, endDate, frequency);
    	this.id_ = GUIDFactory.getInstance().parseHexGUID(id);
    }
    
    public String getTableName() {
        return TABLE_NAME;
    }
    
    public Attribute[] getDeclaredAttributes() {
        return ATTRIBUTES;
    }
        
    public Object[] getAttributeValues() {
        return new Object[] {
            this.id_.toHexString(),
            this.startDate_,
            new Integer(this.duration_),
            this.endDate_,
            new Integer(this.getFrequency())
        };
    }
}
