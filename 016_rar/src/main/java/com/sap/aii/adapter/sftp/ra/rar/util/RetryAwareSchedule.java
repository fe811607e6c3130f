/*
 * Extends SimpleSchedule with a retry mode, which swaps the inherited interval and limit with
 * alternative values, and an immediate mode, in which next returns the current time. setRetry and
 * setRetryImmediately move between the modes and keep the swapped values in step with retry_.
 */
package com.sap.aii.adapter.sftp.ra.rar.util;

import com.sap.aii.af.lib.scheduler.SimpleSchedule;
import com.sap.aii.af.lib.trace.Trace;

/**
 * RetryAwareSchedule
 */
public class RetryAwareSchedule extends SimpleSchedule {
	private static final String VERSION = "2001";
	private static final String VERSION_ID = "$Id: //tc/xpi.b2b/PIBtwoB_04_REL/src/_sftp_adapter_rar/rar/src/com/sap/aii/adapter/sftp/ra/rar/util/RetryAwareSchedule.java#2 $";
	private static final Trace TRACE = new Trace(VERSION_ID);

	protected boolean retry_ = false;

	protected boolean retryImmediately_ = false;

	protected long altInterval_;

	protected long altLimit_;

	/**
	 * Constructor for RetryAwareSchedule
	 */
	public RetryAwareSchedule(
		int maxrecurrences,
		long interval,
		long limit,
		long delay,
		int mode,
		boolean relocatable,
		int retryInterval) {
		super(maxrecurrences, interval, limit, delay, mode, relocatable);
		// The retry interval is kept as the alternative and becomes the active interval once retry
		// is switched on.
		altInterval_ = retryInterval;
	}

	public void setRetry(boolean retry) {

		// Swapping only on a real change keeps repeated setRetry(true) calls from toggling back to
		// the normal values.
		if ( retry_ != retry )
		{
			toggleProperties();
			retry_ = retry;
		}
		retryImmediately_ = false;
	}

	public void setRetryImmediately() {

		// Leaving retry mode first restores the normal interval and limit, so a later
		// setRetry(false) finds them already in place.
		if ( retry_ == true )
		{
			toggleProperties();
			retry_ = false;
		}
		retryImmediately_ = true;
	}



	/**
	 * @see com.sap.aii.af.lib.scheduler.SimpleSchedule#next()
	 */
	public long next() {
		return retryImmediately_
			? System.currentTimeMillis()
			: super.next();
	}

	/**
	 * @see com.sap.aii.af.lib.scheduler.SimpleSchedule#timelimit()
	 */
	public long timelimit() {
		return retryImmediately_ ? -1 : super.timelimit();
	}

	/**
	 * @see com.sap.aii.af.lib.scheduler.SimpleSchedule#toString()
	 */
	public String toString() {
		return "RetryAwareSchedule"
			+ "@"
			+ hashCode()
			+ " ["
			+ super.toString()
			+ ", "
			+ "altInterval = "
			+ altInterval_
			+ ", "
			+ "retry = "
			+ retry_
			+ ", "
			+ "altLimit = "
			+ altLimit_
			+ ", "
			+ "retryImmediately = "
			+ retryImmediately_
			+ "]";
	}

	/**
	 * toggle interval, limit with their alternatives
	 */
	private void toggleProperties() {
		// Swap example: with interval 60000 and altInterval_ 5000, one call leaves interval 5000
		// and altInterval_ 60000, and a second call restores the first state.
		long tmpinterval = interval;
		long tmplimit = limit;
		interval = altInterval_;
		limit = altLimit_;
		altInterval_ = tmpinterval;
		altLimit_ = tmplimit;
	}
}
