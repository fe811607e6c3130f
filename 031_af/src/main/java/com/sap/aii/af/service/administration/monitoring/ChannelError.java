/*
 * One recorded channel error: the channel, the cluster node name, the error text and the time.
 */
package com.sap.aii.af.service.administration.monitoring;

import com.sap.aii.af.service.cpa.Channel;
import java.util.Date;

public interface ChannelError
{
	public Channel getChannel();

	public String getClusterNodeName();

	public String getErrorInfo();

	public Date getTimestamp();
}
