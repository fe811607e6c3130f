/*
 * Success status whose description is always the fixed text "Processing finished successfully",
 * whatever the verbose flag.
 */
package com.sap.aii.af.service.util.adapterstatus;

public class ProcessingSuccessStatus extends SuccessStatus
{
	/* (non-Javadoc)
	 * @see com.sap.aii.af.service.util.adapterstatus.Status#getStatusDescription(boolean)
	 */
	public String getStatusDescription(boolean verbose)
	{
		return "Processing finished successfully";
	}
}
