/*
 * Wraps only the duration control. ScheduleEntry.getTime returns it for every pattern that is not
 * a one-time pattern.
 */
package com.sap.aii.mdt.amt.channelscheduling;

/** A recurrent availability window. */
public class ScheduleTimeRecurrent extends ScheduleTime {

	private final ScheduleTimeRecurrencyControl control;

	public ScheduleTimeRecurrent(ScheduleTimeRecurrencyControl control) {
		this.control = control;
	}

	public ScheduleTimeRecurrencyControl getScheduleTimeRecurrencyControl() { return control; }
}
