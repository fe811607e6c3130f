package com.sap.aii.af.service.administration.monitoring.scheduling.recurrence;

/**
 * Thrown when a recurrence pattern is given values that describe no valid schedule (a duration
 * below 1, an end before the start, a frequency below 1, ...). The reason is a number that tells
 * which rule was broken. Unchecked: the patterns' duration checks and their users raise and pass
 * it on undeclared.
 */
public class IllegalRecurrencePatternException extends RuntimeException
{
	private static final long serialVersionUID = 1L;

	/**
	 * The reason is kept only for toString, and no getter exposes it.
	 */
	private final int reason;

	public IllegalRecurrencePatternException(String message, int reason)
	{
		super(message);
		this.reason = reason;
	}

	/**
	 * Example: message "bad end" with reason 2 prints as the usual class name and message followed
	 * by " (reason 2)".
	 */
	public String toString()
	{
		return super.toString() + " (reason " + reason + ")";
	}
}
