/*
 * The retry count and retry interval for a channel identified by an ID string, with the principal
 * and time of the last change.
 */
package com.sap.aii.af.service.administration.monitoring.retry;

import com.sap.aii.af.service.administration.monitoring.Principal;
import java.util.Date;

public interface ChannelRetrySettings
{
	public String getChannelId();

	public int getRetries();

	public int getRetryInterval();

	public Date getLastModificationTime();

	public Principal getLastModificationPrincipal();
}
