package com.sap.aii.af.service.administration.api.cpa;

import com.sap.aii.af.service.administration.api.AdapterCallback;
import com.sap.aii.af.service.cpa.Channel;

/**
 * Callback of an adapter that is told when one of its channels is added to, changed in or
 * removed from the configuration, or started and stopped by the administration.
 */
public interface ChannelLifecycleCallback extends AdapterCallback
{
	/**
	 * Each method receives the channel concerned. None returns a value or declares an exception.
	 */
	public void channelAdded(Channel channel);

	public void channelUpdated(Channel channel);

	public void channelRemoved(Channel channel);
}
