package com.sap.aii.mdt.amt.channelscheduling;

/** How long each occurrence of a recurrent schedule keeps its channels available, in seconds. */
public class ScheduleTimeRecurrencyControl {

	private final int duration;

	/**
	 * The duration is stored unchecked, so zero or negative values are kept as passed.
	 */
	public ScheduleTimeRecurrencyControl(int duration) {
		this.duration = duration;
	}

	public int getDuration() { return duration; }
}
