package com.sap.aii.af.service.util.adapterstatus;

/**
 * A status an adapter reports for its channel: an error or a success, which the status history
 * keeps and may raise an alert for.
 */
public abstract class Status
{
	/**
	 * @param verbose whether details (such as a stack trace) are included
	 * @return the text that describes the status
	 */
	public abstract String getStatusDescription(boolean verbose);

	/** @return whether the status reports an error */
	public abstract boolean isError();

	/** @return whether the status is replaced by the next one instead of being kept in the history */
	public abstract boolean isTransient();

	/** @return whether an alert is raised for the status */
	public abstract boolean reportAlert();

	/** the time the status was reported */
	private final long time = System.currentTimeMillis();

	/** @return the time the status was reported, as the history lists it */
	public String getDateString()
	{
		// time is taken when the object is constructed. The text uses Date.toString's fixed format
		// in the JVM default time zone, so it is not meant for parsing.
		return new java.util.Date(time).toString();
	}
}
