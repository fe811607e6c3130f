/*
 * Adds a positive whole-number interval to the base recurrence data, for subclasses that repeat
 * every frequency units. The base constructor checks the dates and duration before the frequency,
 * so a bad duration is reported ahead of a bad frequency.
 */
package com.sap.aii.af.service.administration.monitoring.scheduling.recurrence;

import com.sap.aii.af.lib.trace.Trace;

import java.util.Date;

public abstract class FrequencyRecurrencePattern extends AbstractRecurrencePattern {
    
    private static final String VERSION_ID =
    "$Id: //tc/xpi.af/NW750EXT_24_REL/src/_af_service/psrv/api/com/sap/aii/af/service/administration/monitoring/scheduling/recurrence/FrequencyRecurrencePattern.java#1 $";
            
    private static final Trace TRACE = new Trace(VERSION_ID);
    
    private static final long serialVersionUID = 42L;
    
	private int frequency_;
    
    public FrequencyRecurrencePattern(Date startDate, int duration, int frequency)
    	throws	IllegalRecurrencePatternException {
    	this(startDate, duration, null, frequency);
    
    }    
	public FrequencyRecurrencePattern(Date startDate, int duration, Date endDate, int frequency)
		throws	IllegalRecurrencePatternException {
		super(startDate, duration, endDate);
               
		final String SIGNATURE = "FrequencyRecurrencePattern(Date, int, Date, int)";  
		// Zero or negative values fail with code 4; the field is assigned only after this check
		// passes.
		if (frequency < 1) {
			IllegalRecurrencePatternException e =
				new IllegalRecurrencePatternException(
					"frequency needs to be >= 1",
					4);
			TRACE.throwing(SIGNATURE, e);
			throw e;
		}
		this.frequency_ = frequency;
    }
  
    
    public int getFrequency() {
        return this.frequency_;
    }

}
