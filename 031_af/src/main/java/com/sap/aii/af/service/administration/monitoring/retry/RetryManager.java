/*
 * Reads retry settings for a channel or the defaults, and sets retries and interval per channel.
 * Only the default lookup and the setter declare AdminException.
 */
package com.sap.aii.af.service.administration.monitoring.retry;

import com.sap.aii.af.service.administration.api.AdminException;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.event.api.Event;
import com.sap.engine.frame.ApplicationServiceContext;

public interface RetryManager
{

	public ChannelRetrySettings getChannelRetrySettings(Channel channel);

	public ChannelRetrySettings getDefaultChannelRetrySettings() throws AdminException;

	public void setChannelRetries(Channel channel, int retries, int retryInterval) throws AdminException;

}
