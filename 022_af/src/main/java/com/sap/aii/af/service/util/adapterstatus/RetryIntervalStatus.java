/*
 * Describes the start of a retry interval as an error status that is transient and raises no
 * alert, and shows the interval's length converted from milliseconds to seconds.
 */
package com.sap.aii.af.service.util.adapterstatus;

import java.text.DecimalFormat;

public class RetryIntervalStatus extends ErrorStatus
{
	private long length_;
	private DecimalFormat intervalFormat_;
	
	public RetryIntervalStatus(long length)
	{
		length_ = length;
		intervalFormat_ = new DecimalFormat("0.000");
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.af.service.util.adapterstatus.Status#getStatusDescription(boolean)
	 */
	public String getStatusDescription(boolean verbose)
	{
		// Ignores the verbose flag and any message; 2500 ms divided by 1000.0 and formatted with
		// "0.000" prints "2.500 s".
		return "Retry interval started. Length: " + intervalFormat_.format(length_ / 1000.0) + " s";
	}

	protected String getStatusName() {
		return null;
	}
	
	/* (non-Javadoc)
	 * @see com.sap.aii.af.service.util.adapterstatus.Status#isTransient()
	 */
	public boolean isTransient() {
		return true;
	}

	/* (non-Javadoc)
	 * @see com.sap.aii.af.service.util.adapterstatus.Status#reportAlert()
	 */
	public boolean reportAlert() {
		return false;
	}

}
