/*
 * Holds a start and a stop date in final fields set once. ScheduleEntry.getTime sets the stop to
 * the start plus the pattern duration in seconds times 1000.
 */
package com.sap.aii.mdt.amt.channelscheduling;

import java.util.Date;

/** A one-time availability window. */
public class ScheduleTimeOnce extends ScheduleTime {

	private final Date upTimeStart;
	private final Date upTimeStop;

	public ScheduleTimeOnce(Date upTimeStart, Date upTimeStop) {
		this.upTimeStart = upTimeStart;
		this.upTimeStop = upTimeStop;
	}

	public Date getUpTimeStart() { return upTimeStart; }
	public Date getUpTimeStop() { return upTimeStop; }
}
