package com.sap.aii.utilxi.misc.api;

/**
 * Helper class for time measurement.
 */
public class Timer {

    /**
     * starttime initialised with 0
     */
    private long startTime = 0;
    /**
     * endtime initialised with 0
     */
    private long endTime = 0;

    /**
     * Sets started time of the timer.
     */
    public void start() {
        startTime = System.currentTimeMillis();
        // endTime 0 marks a running timer for getTime() and isRunning().
        endTime = 0;
    }
    /**
     * Stop the timer.
     * 
     * @return the processing time
     */
    public long stop() {
        endTime = System.currentTimeMillis();
        // stop() without start() measures from 0, giving the current epoch milliseconds.
        long time = endTime - startTime;
        return time;
    }
    /**
     * Returns the processing time  of a given object.
     * 
     * @return the processing time
     */
    public long getTime() {
        // While running, the time so far is returned; after stop() the stopped value is returned.
        return endTime == 0 ? System.currentTimeMillis() - startTime : endTime
                - startTime;
    }

    /**
     * Checks whether this object is running or not.
     * 
     * @return true for a running object
     */
    public boolean isRunning() {
        // A fresh timer that was never started also counts as running.
        return endTime == 0;
    }
}
