package com.sap.aii.af.service.administration.monitoring.scheduling.recurrence;

public class IllegalRecurrencePatternException extends Exception
{
	private static final long serialVersionUID = 1L;

	public IllegalRecurrencePatternException(String message)
	{
		super(message);
	}

	public IllegalRecurrencePatternException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
