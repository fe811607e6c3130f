/*
 * The activation state of a channel, who changed it last and when, and the errors recorded for it
 * as ChannelError entries.
 */
package com.sap.aii.af.service.administration.monitoring;

import com.sap.aii.af.service.cpa.Channel;
import java.util.Date;

public interface ChannelActivationStatus
{
	public ActivationState getActivationState();

	public Channel getChannel();

	public Principal getLastModificationPrincipal();

	public Date getLastModificationTime();

	public ChannelError[] getChannelErrors();
}
