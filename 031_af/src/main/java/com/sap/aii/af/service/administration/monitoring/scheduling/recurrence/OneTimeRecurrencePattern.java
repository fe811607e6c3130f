/*
 * Describes a single appointment at the start date with a duration and no end date, and persists
 * its ID, start and duration as a table row registered when the class loads. getNextOccurrence
 * returns the start date while it lies after the reference instant from createCurrentCalendar.
 * Otherwise it reports the pattern as expired.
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

public class OneTimeRecurrencePattern
    extends AbstractRecurrencePattern
    implements Persistable{
	
    private static final long serialVersionUID = 42L;
    
    private static final String TABLE_NAME = "XI_AF_ADM_SCHD_ORP";
    
	public OneTimeRecurrencePattern(Date startDate, int duration)
		throws	IllegalRecurrencePatternException {
		
		// No end date is passed, so only the duration is checked.
		super(startDate, duration);
	}

	public Date getNextOccurrence(Date fromDate)
		throws RecurrencePatternExpiredException {
        
        Calendar start = Calendar.getInstance();
        start.setTime(this.startDate_);

        // Because the reference never drops below one millisecond before the start, a fromDate at
        // or before the start always returns the start. Example: start 10:00 with duration 600.
        // fromDate 10:09 gives a reference of 09:59, before the start, so the start is returned.
        // fromDate 10:10 gives 10:00, which the start is not after, so the pattern has expired.
        Calendar now = this.createCurrentCalendar(fromDate);

		if (start.after(now)) {
			return start.getTime();
		}
		else {
			throw new RecurrencePatternExpiredException("Start date is expired. Start date is " + start.getTime() + ", now is " + now.getTime());
		}
	}
 
    
  
	public String toString() {
		return StringUtil.getShortClassName(super.toString()) + '['
			   + "startDate = " + this.startDate_ + ", " + "duration = "
			   + this.duration_ + ']';
	}
    
    /**
     * Three columns in the same order as getAttributeValues and the id constructor's parameters.
     */
    private static final Attribute[] ATTRIBUTES =
        new Attribute[] {
            new KeyAttribute("ID", String.class, Types.VARCHAR, 32),
            new Attribute("START_DATE", Date.class, Types.TIMESTAMP),
            new Attribute("DURATION", int.class, Types.INTEGER)
        };

    static {
    	// Must stay below ATTRIBUTES, since static initializers run in text order.
    	OneTimeRecurrencePattern.registerWithPersistence();
    }

    private static void registerWithPersistence() {
        GenericPersistence
            .getInstance()
            .registerObjectType(
            	OneTimeRecurrencePattern.class,
                TABLE_NAME,
                ATTRIBUTES);
    }
    
    /**
     * Rebuilds a stored row: the duration is checked again, and the generated GUID is replaced by
     * the parsed stored ID.
     */
    public OneTimeRecurrencePattern(String id, Date startDate, int duration)
    	throws GUIDFormatException {
    	this(startDate, duration);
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
            new Integer(this.duration_)
        };
    }
}
