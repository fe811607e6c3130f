package com.sap.aii.adapter.jdbc.util;

import com.sap.aii.adapter.jdbc.Categories;
import com.sap.aii.af.lib.scheduler.SimpleSchedule;
import com.sap.aii.af.lib.trace.Category;
import com.sap.aii.af.lib.trace.Trace;

/**
 * Schedule that can switch between a regular, a retry, a special and a message limit interval.
 */
public class JdbcAdapterSchedule extends SimpleSchedule {
	/**Version*/
	private static final String VERSION = "2001";
	/** Version ID, used for the trace */
	private static final String VERSION_ID = "$Id: //tc/xpi.adapters/NW750EXT_16_REL/src/_jdbc_service/psrv/api/com/sap/aii/adapter/jdbc/util/JdbcAdapterSchedule.java#1 $";
	private static final Trace TRACE            = new Trace( VERSION_ID );
	private static Category CATEGORY  = Categories.JDBC ;
	/**
	 * Interval used when the Adapter runs normally
	 */
	protected long regularInterval_;
	/**
	 * Interval used when the polling has to be retried
	 */
	protected long retryInterval_;
	
	/**
	 * The interval between which polls are done when a special type of the interface is configured
	 */
	protected long specialInterval_;
	
	/**
	 * The interval between which scheduler should be created for next job when message limit is hit in message based poll
	 */
	protected long msgLimitInterval_;
	
	
	
	/**
	 * Just constructs a valid schedule request object.
	 * @param maxrecurrences max number of times the job is to be executed.
	 * @param interval interval between 2 occurrences of the job
	 * @param maxTime max time during which the job can be executed.
	 * @param startTime start at which the first occurrence is to be started.
	 * @param schedType type of scheduling (as defined by <code>Schedule</code>)
	 * @param pollingType  <em>true</em> a synchronous polling (relocatable)  <em>false</em> an asynchronous polling (fixed)
	 * @param retryInterval  The interval between 2 occurrences if the job aborts
	 * @param specialInterval The interval between which polls are done when a special type of the interface is configured 
	 * @param msgLimitInterval The interval in seconds used when the message limit is hit
	 */
	public JdbcAdapterSchedule(int maxrecurrences,
							long interval,
							long maxTime,
							long startTime,
							int schedType,
							boolean pollingType,
							int retryInterval, 
							int specialInterval, int msgLimitInterval) {
						
		super(maxrecurrences,interval,maxTime,startTime,schedType,pollingType);
		final String SIGNATURE = "JdbcAdapterSchedule(int,long,long, long, int, boolean, int , int , int  )";
		TRACE.entering(SIGNATURE,new Object[]{maxrecurrences,interval,maxTime,startTime,schedType,pollingType, retryInterval, specialInterval, msgLimitInterval} );
		
		// The regular interval is kept as given, while the message limit interval is scaled from
		// seconds, so callers pass milliseconds here and seconds for msgLimitInterval.
		this.regularInterval_ = interval;
		// Retry and special intervals are stored without any unit conversion, unlike the message
		// limit interval.
		this.retryInterval_ = retryInterval;
		this.specialInterval_ = specialInterval ;
		// Multiplying by 1000 happens in int arithmetic before widening to long, so values above
		// about 2147483 seconds overflow.
		this.msgLimitInterval_ = msgLimitInterval * 1000; //seconds to milliseconds
		
		
		
		TRACE.exiting(SIGNATURE);				
	}
	
	/**
	 * True selects the retry interval and false restores the regular interval, discarding any
	 * special or message limit interval set before.
	 */
	public void setRetry(boolean holdit) {
		final String SIGNATURE = "setRetry(boolean)";
		TRACE.entering(SIGNATURE,new Object[]{holdit});
		if (holdit) {
			toggleTo (Interval.RETRY);
		} else {
			toggleTo (Interval.REGULAR);
		}
		TRACE.exiting(SIGNATURE);
	
	}
	
	/**
	 * Sets the inherited interval to one of the four stored values; the stored values themselves
	 * never change, so switching back and forth is repeatable.
	 */
	public void toggleTo(Interval type ){
		
		// A type not listed here leaves the current interval unchanged.
		switch (type) {
			case RETRY: this.interval = retryInterval_ ;
						break ; 
			case REGULAR: this.interval = regularInterval_ ;
						break; 
			case SPECIAL: this.interval = specialInterval_ ;
						break ; 
			case MESSAGELMIT: this.interval = msgLimitInterval_ ;
			 			break ;
		}
	}
	
	/**
	 * This method sets the interval to specialInterval_
	 */
	public void enableSpecialInterval(){				
		final String SIGNATURE = "enableSpecialInterval()"; 
		TRACE.entering(SIGNATURE); 			
		toggleTo(Interval.SPECIAL);					
		TRACE.exiting(SIGNATURE);
	}
	
	/**
	 * This method sets the interval to message limit interval
	 */
	public void enableMsgLimitInterval(){
		final String SIGNATURE = "enableMsgLimitInterval()";
		TRACE.entering(SIGNATURE); 
		toggleTo(Interval.MESSAGELMIT);
		TRACE.exiting(SIGNATURE);
	}
	/**
	 * Prints the stored intervals, not the interval currently in effect.
	 */
	public String toString() {
		return "JdbcAdapterSchedule@" + hashCode() + "[ regularInterval = " +
		this.regularInterval_ + 
		        "retryInterval = " + this.retryInterval_ + "" +
		            " msgLimitInterval = " + this.msgLimitInterval_ +
		            " specialInterval = " + this.specialInterval_ +"]";
	}
	
}
