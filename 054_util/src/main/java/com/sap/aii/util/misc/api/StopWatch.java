package com.sap.aii.util.misc.api;

/**
 * <code>StopWatch</code> implements a stopwatch that measures the time from a start point (start()) to a stop point (stop()).
 * The time can be gathered with the help of the getTime()-method.
 * <pre>
 * StopWatch stopWatch = new StopWatch();
 * stopWatch.start();
 * functional activities
 * stopWatch.stop();
 * System.out.println("Time: " + stopWatch.getTime());
 * </pre>
 * 
 */

public class StopWatch {
  /**
   * The constant HOUR helps to format time.
   */
  public static final long HOUR = 60 * 60 * 1000;

  /**
   * An endTime of 0 marks the watch as running, so isRunning is also true before start is first
   * called.
   */
  long startTime = 0;
  long endTime = 0;


  /**
   * sets starttime of stopwatch.<br>
   */
  public void start() {
    startTime = System.currentTimeMillis();
    // Clearing endTime makes getTime measure live again and isRunning return true.
    endTime = 0;
  }

  /**
   * stops the stopwatch and calculates the time elapsed since start.<br>
   */
  public long stop() {
    endTime = System.currentTimeMillis();
    // Calling stop again overwrites endTime but still measures from the same start.
    return (endTime - startTime);
  }

  /**
   * this method calculates the time elapsed since start when the stopwatch is running<br>
   * returns the elapsed time if the stopwatch is stopped<br>
   * the time is returned in milliseconds. <br>
   */
  public long getTime() {
    // While the watch runs, the time is measured up to now. After stop, it is frozen at the stop
    // value.
    return (endTime == 0 ? (System.currentTimeMillis() - startTime) : (endTime - startTime));
  }

  /**
   * returns true if the stopwatch is running i.e. is started but not stopped <br>
   */
  public boolean isRunning() {
    return (endTime == 0);
  }
}
