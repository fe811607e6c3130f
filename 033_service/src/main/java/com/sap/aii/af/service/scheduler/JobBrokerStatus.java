/*
 * Holds a serializable snapshot of one broker: its name, a status code, queue and worker counts,
 * and timing figures, stamped with the clock reading taken when it is built. Snapshots order by
 * name alone, so two snapshots with equal names compare as equal whatever their other fields hold.
 */
package com.sap.aii.af.service.scheduler;

import java.io.Serializable;

/*
 * An immutable object that collects information from a JobBroker object.
 */
public class JobBrokerStatus implements Serializable, Comparable {
	protected String name;
	protected int status;
	protected int qsize;
	protected int wsize;
	protected long runningtime;
	protected long effectivetime;
	protected long timelag;
	protected long noactiontime;
	/**
	 * Set from System.currentTimeMillis() in the constructor, not supplied by the caller, so a
	 * snapshot's age is the current time minus getCurrentTime().
	 */
	protected long currenttime;

	/**
	 * The constructor accepts any int for status and does not check it against these codes.
	 */
	public static final int STATUS_STOPPED = 0;
	public static final int STATUS_RUNNING = 1;
	public static final int STATUS_ERROR_COMMUNICATION = 2;

	public JobBrokerStatus(
		String name,
		int status,
		int qsize,
		int wsize,
		long runningtime,
		long effectivetime,
		long timelag,
		long noactiontime) {
		this.name = name;
		this.status = status;
		this.qsize = qsize;
		this.wsize = wsize;
		this.runningtime = runningtime;
		this.effectivetime = effectivetime;
		this.timelag = timelag;
		this.noactiontime = noactiontime;
		this.currenttime = System.currentTimeMillis();
	}

	public String getName() {
		return name;
	}

	public int getStatus() {
		return status;
	}

	public int getQueueSize() {
		return qsize;
	}

	public int getWorkSize() {
		return wsize;
	}

	public long getRunningTime() {
		return runningtime;
	}

	public long getEffectiveRunningTime() {
		return effectivetime;
	}

	public long getTimeLag() {
		return timelag;
	}

	public long getNoActionTime() {
		return noactiontime;
	}

	public long getCurrentTime() {
		return currenttime;
	}

	/**
	 * Casts the argument, so passing an object of another type throws ClassCastException.
	 */
	public int compareTo(Object o) {
		return name.compareTo(((JobBrokerStatus) o).name);
	}

}
