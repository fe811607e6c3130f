package com.sap.aii.af.service.administration.api.monitoring;

import com.sap.aii.af.service.administration.api.AdapterCallback;
import com.sap.aii.af.service.cpa.Channel;

import java.util.Locale;

/**
 * Callback of an adapter that tells the monitor the current status of one of its channels.
 */
public interface ChannelStatusCallback extends AdapterCallback
{
	/**
	 * Takes the monitor user's locale so the returned status text can be in that language.
	 */
	public ChannelStatus getChannelStatus(Channel channel, Locale locale) throws ChannelUnknownException;
}
