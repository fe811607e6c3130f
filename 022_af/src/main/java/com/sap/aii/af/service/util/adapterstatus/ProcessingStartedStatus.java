/*
 * Success status whose description is always the fixed text "Processing started", whatever the
 * verbose flag.
 */
package com.sap.aii.af.service.util.adapterstatus;

public class ProcessingStartedStatus extends SuccessStatus
{
	/* (non-Javadoc)
	 * @see com.sap.aii.af.service.util.adapterstatus.Status#getStatusDescription(boolean)
	 */
	public String getStatusDescription(boolean verbose)
	{
		return "Processing started";
	}
}
