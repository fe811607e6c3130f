/*
 * Measures elapsed milliseconds across start and stop pauses. Every method synchronizes on the
 * instance, and a new watch starts stopped at zero.
 */
package com.sap.aii.rwb.util.web;

public class StopWatch {
    private long startTime;
    private long endTime;
    private boolean running = false;

    public StopWatch() {
    	reset();
    }

    public synchronized long getElapsedTime() {
    	if (running) {
    		return System.currentTimeMillis() - startTime;
    	} else {
    		return endTime - startTime;
    	}
    }

	public synchronized void reset() {
		running = false;
		startTime = System.currentTimeMillis();
		endTime = startTime;
	}

	// Resumes timing; the time spent stopped is not counted
	public synchronized void start() {
		if (!running) {
			// Shifts the start forward by the stopped gap. For example, with startTime 400 and a
			// stop at 1000 (600 ms), calling start at 1500 sets startTime to 900, so at 1600 the
			// elapsed time is 700.
			startTime += System.currentTimeMillis() - endTime;
			running = true;
		}
	}

	public synchronized void stop() {
		running = false;
		endTime = System.currentTimeMillis();
	}
}
