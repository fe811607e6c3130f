package com.sap.aii.utilxi.misc.api;

/**
 * Simple class for measuring performance values like the execution time of a operation.<br><br>
 */
public class Timer
{
	/**
	 * Unit constants in milliseconds: MINUTE is 60000, HOUR is 3600000.
	 */
	public final static long SECOND = 1000L;
	public final static long MINUTE = 60L * SECOND;
	public final static long HOUR = 60L * MINUTE;

	/**
	 * Returns a new timer already started.
	 * @return The timer.
	 */
	public static Timer startNewTimer()
	{
		Timer timer = new Timer();
		timer.start();
		return timer;
	}

	private long startTime = 0;
	private long endTime = 0;

	/**
	 * Starts (or restarts) the timer.
	 */
	public void start()
	{
		startTime = System.currentTimeMillis();
		// endTime 0 marks the timer as running for getTime() and isRunning().
		endTime = 0;
	}

	/**
	 * Stops the timer.
	 * @return The total number of milliseconds from start.
	 */
	public long stop()
	{
		endTime = System.currentTimeMillis();
		// Measured against the last start(); without start() startTime is 0, so the result is the
		// epoch time.
		return endTime - startTime;
	}

	/**
	 * Returns the time, if the timer is not stopped, the relative time since start is returned.
	 * @return The total number of milliseconds from start.
	 */
	public long getTime()
	{
		// While running, the elapsed time keeps growing; after stop() it is fixed, e.g. start at
		// 1000, stop at 1250 gives 250.
		return endTime == 0 ? (System.currentTimeMillis() - startTime) : (endTime - startTime);
	}

	/**
	 * Returns true, when the timer was started and not stopped.
	 * @return true, when timer is running.
	 */
	public boolean isRunning()
	{
		// Also true for a timer never started, since endTime starts at 0.
		return endTime == 0;
	}

	/**
	 * Returns the time, if the timer is not stopped, the relative time since start is returned.
	 * @return The total number of milliseconds from start.
	 */
	@Override
    public String toString()
	{
		return getTime() + " ms";
	}
}
