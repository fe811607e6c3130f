package com.sap.aii.af.service.util.adapterstatus;

import java.text.DecimalFormat;

public class PollingIntervalStatus extends SuccessStatus
{
	private long length_;
	private DecimalFormat intervalFormat_;
	
	public PollingIntervalStatus(long length)
	{
		length_ = length;
		// Three decimals in seconds, for example 1500 ms shows as "1.500 s".
		intervalFormat_ = new DecimalFormat("0.000");
	}

	/**
	 * Return the length in milliseconds
	 * @return length of the polling interval in milliseconds
	 */
	public long getLength()
	{
		return length_;
	}
	
	/* (non-Javadoc)
	 * @see com.sap.aii.af.service.util.adapterstatus.Status#getStatusDescription(boolean)
	 */
	public String getStatusDescription(boolean verbose)
	{
		// The verbose flag is not used; the text is the same either way.
		return "Polling interval started. Length: " + intervalFormat_.format(length_ / 1000.0) + " s";
	}
}
