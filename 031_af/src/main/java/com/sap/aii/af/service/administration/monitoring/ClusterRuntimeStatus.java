/*
 * Node count and node names by index, which both cluster status interfaces extend.
 */
package com.sap.aii.af.service.administration.monitoring;



public interface ClusterRuntimeStatus
{
	public String getNodeName(int nodeIndex);

	public int getNodeCount();
}
