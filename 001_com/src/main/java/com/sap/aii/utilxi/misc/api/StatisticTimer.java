package com.sap.aii.utilxi.misc.api;

/**
 * Class for statistical timers (min, max, avg, ...).
 * @see com.sap.aii.utilxi.misc.api.StatisticCounter
 */
public class StatisticTimer extends Timer {

	/**
	 * Receives every interval measured by stop(); may be shared between timers through the first
	 * constructor.
	 */
	private StatisticCounter counter;

	/**
	 * Creates a timer.
	 */
	public StatisticTimer(StatisticCounter counter) {
		super();
		this.counter = counter;
	}

	/**
	 * Creates a timer.
	 */
	public StatisticTimer() {
		super();
		counter = new StatisticCounter();
	}

	/**
	 * Stops the timer and adds this time to the statistic counter.
	 * @return The total number of milliseconds from start.
	 */
	@Override
    public long stop() {
		// Each call to stop() adds one sample, so stopping twice records two samples.
		long time = super.stop();
		counter.add(time);
		return time;
	}

	/**
	 * @return The statistic data.
	 */
	public StatisticCounter getStatistic() {
		return counter;
	}

	/**
	 * @return The current timer statistic as a string.
	 */
	@Override
    public String toString() {
		return  "total="	+ counter.getSum()			+ " ms"+
			  ", count="	+ counter.getCount()		+""+
			  ", min="	+ counter.getMin()			+ " ms" +
				", max=" 	+ counter.getMax()			+ " ms" +
			  ", avg="	+ counter.getAvg()			+ "ms";
	}

}
