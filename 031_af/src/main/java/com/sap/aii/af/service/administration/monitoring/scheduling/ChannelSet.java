/*
 * The channels a schedule applies to: a membership test, and a listing of the channels that may
 * fail with AdminException.
 */
package com.sap.aii.af.service.administration.monitoring.scheduling;

import com.sap.aii.af.service.administration.api.AdminException;
import com.sap.aii.af.service.cpa.Channel;

public interface ChannelSet
{
	public boolean containsChannel(Channel channel);

	public Channel[] getChannels() throws AdminException;
}
