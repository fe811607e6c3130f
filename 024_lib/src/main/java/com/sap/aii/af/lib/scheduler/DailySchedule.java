package com.sap.aii.af.lib.scheduler;

import com.sap.aii.af.lib.util.StringUtil;

import java.util.Calendar;

/**
 * Symbolizes a schedule that executes daily at an absolute time.
 * 
 * 
 */
public class DailySchedule implements Schedule, MonitorSchedule {

	private static long ONE_DAY = 1000L * 60L * 60L * 24L;

	private int hour_;

	private int min_;

	private int sec_;

	private long timelimit_;

	/**
	 * Daily schedule with a time limit
	 */
	public DailySchedule(int hour, int min, int sec, long timelimit) {
		this.hour_ = hour;
		this.min_ = min;
		this.sec_ = sec;
		// A limit of 0 is what the three-argument constructor passes when no limit is given.
		this.timelimit_ = timelimit;
	}

	/**
	 * Daily schedule without a time limit
	 */
	public DailySchedule(int hour, int min, int sec) {
		this(hour, min, sec, 0L);
	}

	/**
	 * Implements Schedule.next()
	 */
	public long next() {
		// Uses the JVM's default time zone, so the wall-clock time follows the server's zone.
		Calendar nextExecution = Calendar.getInstance();
		nextExecution.set(Calendar.HOUR_OF_DAY, hour_);
		nextExecution.set(Calendar.MINUTE, min_);
		nextExecution.set(Calendar.SECOND, sec_);
		// Milliseconds are cleared so the result falls on a whole second.
		nextExecution.set(Calendar.MILLISECOND, 0);
		
		// A time earlier today moves to tomorrow. For example, at 14:00 with 09:30:00 set, the
		// result is tomorrow at 09:30:00. A time equal to now is not moved. Adding DAY_OF_YEAR
		// rolls into the next month or year.
		if(nextExecution.getTime().getTime() < System.currentTimeMillis())
			nextExecution.add(Calendar.DAY_OF_YEAR, 1);
		
		return nextExecution.getTime().getTime();
	}

	/**
	 * Implements Schedule.timelimit()
	 */
	public long timelimit() {
		return timelimit_;
	}

	/**
	 * does nothing by default 
 	 */
	public void activate() {
		return;
	}

	/**
	 * does nothing by default 
	 */
	public void deactivate() {
		return;
	}

	public String toString() {
		return StringUtil.getShortClassName(super.toString()) + '['
				+ hour_ + ':' + min_ + ':' + sec_ + ']';
	}

	public String getReadableSchedule() {
		return "Job is Scheduled Daily at: ["+ hour_ + ':' + min_ + ':' + sec_ + ']';
	}


}
