package com.sap.aii.af.service.util.adapterstatus;

/**
 * Raises an alert for an error that an adapter reported.
 */
public interface Alerter
{
	/**
	 * errorInfo is the error text; alertCtx is the message and channel it concerns.
	 */
	public void issueAlert(String errorInfo, AlertContextInformation alertCtx);
}
