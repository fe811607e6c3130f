/*
 * Adapter process status across the cluster: a ProcessStatusSet per node, chosen by node index,
 * plus one overall ProcessState.
 */
package com.sap.aii.af.service.administration.monitoring;

import com.sap.aii.af.service.administration.api.monitoring.ProcessState;

public interface ClusterAdapterProcessStatus extends ClusterRuntimeStatus
{
	public ProcessStatusSet getNodeAdapterProcessStatus(int nodeIndex);

	public ProcessState getProcessState();
}
