/*
 * Hands control between the parser thread and the output thread over one monitor, and counts the
 * values added and consumed. switchThread records the caller's name, wakes the other side and
 * sleeps until notified. Once setTransfomerStopped has run, callers no longer wait, so no thread
 * is left sleeping after the transformation ends.
 */
package com.sap.aii.mappingtool.tf3;

import com.sap.aii.utilxi.log.api.Logger;

public class SynchroObject {

	public static String OUTPUT = "output";
	public static String PARSER = "parser";
	private static final Logger logger = Logger.getLogger(SynchroObject.class);
	protected String sleepthread = null;
	private long added = 0;
	private long consumed = 0;
	private boolean isTransformerRunning = true;

	public synchronized void _notifyAll() {
		notifyAll();
		sleepthread = null;
	}

	public synchronized void add(int _cnt) {
		added += _cnt;
	}

	public synchronized void consume(int _cnt) {
		consumed += _cnt;
	}

	public synchronized long getAdded() {
		return added;
	}

	public synchronized long getConsumed() {
		return consumed;
	}

	public String getSleepThreadName() {
		return sleepthread;
	}

	public boolean isOutputBlocked() {
		// Returns false if no thread has switched yet or after _notifyAll cleared
		// the name.
		String name = sleepthread;
		return (name != null && name.startsWith(OUTPUT));
	}

	public synchronized void switchThread() {
		try {
			String localOetName = Thread.currentThread().getName();
			sleepthread = localOetName;
			notifyAll();// notify and sleep
			// The flag is read under the monitor: a stop signalled before this check skips the
			// wait, and one signalled during it wakes the sleeper through notifyAll.
			if (isTransformerRunning) {
				wait();
			} else {
				logger.log("Tracing for additional info - SynchroObject not entering wait -- Transfomer has stopped");
			}
		} catch (Exception ex) {
			logger.log(ex);
		}
	}

	public synchronized void setTransfomerStopped() {
		this.isTransformerRunning = false;
		notifyAll();
	}
}
