/*
 * The runtime status of one channel across the cluster. Per node, addressed by the node index of
 * ClusterRuntimeStatus, it gives a ChannelStatus and a ProcessStatusSet. Overall, it gives the
 * channel state, process state, a message and the process error count.
 */
package com.sap.aii.af.service.administration.monitoring;

import com.sap.aii.af.service.administration.api.monitoring.ChannelState;
import com.sap.aii.af.service.administration.api.monitoring.ChannelStatus;
import com.sap.aii.af.service.administration.api.monitoring.ProcessState;
import com.sap.aii.af.service.cpa.Channel;

public interface ClusterChannelRuntimeStatus extends ClusterRuntimeStatus
{
	public ChannelStatus getNodeChannelStatus(int nodeIndex);

	public ProcessStatusSet getNodeProcessStatus(int nodeIndex);

	public String getMessage();

	public Channel getChannel();

	public ChannelState getChannelState();

	public ProcessState getProcessState();

	public int getProcessStatusErrorCount();
}
