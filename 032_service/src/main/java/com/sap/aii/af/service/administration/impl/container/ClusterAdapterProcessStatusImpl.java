package com.sap.aii.af.service.administration.impl.container;

import com.sap.aii.af.service.administration.api.monitoring.ProcessState;
import com.sap.aii.af.service.administration.monitoring.ClusterAdapterProcessStatus;
import com.sap.aii.af.service.administration.monitoring.ProcessStatusSet;

/**
 * Simple implementation of the
 * <code>ClusterAdapterProcessStatus</code> interface.
 */
public class ClusterAdapterProcessStatusImpl extends AbstractClusterRuntimeStatusImpl implements
		ClusterAdapterProcessStatus {

	/** field holding process status from the cluster nodes */
	private ProcessStatusSet[] processStatus_;

	/**
	 * the aggregated <code>ProcessState</code> of all the
	 * per-cluster-node ProcessStates
	 */
	private ProcessState aggregateState_;

	/**
	 * Constructor for this class
	 * 
	 * @param processStatus
	 *            array of per-node <CODE>ProcessStatusSet</CODE> instances
	 * @param nodeNames
	 *            names of the nodes (as strings) for which runtime status is provided
	 */
	public ClusterAdapterProcessStatusImpl(ProcessStatusSet[] processStatus, String[] nodeNames) {
		// The base class stores the names first. A null nodeNames array would fail on the length
		// check below.
		super(nodeNames);

		// The two arrays must line up index by index, because getNodeAdapterProcessStatus(i) pairs
		// with getNodeName(i).
		if (processStatus.length != nodeNames.length) {
			throw new IllegalArgumentException("Cardinality of processStatus array does not match cardinality of nodeNames array");
		}

		processStatus_ = processStatus;

		// determine aggregate process state: the highest state over all nodes
		aggregateState_ = processStatus[0].getState();
		for (int ii = 0; ii < processStatus_.length; ii++) {
			// With a strict > comparison, ties keep the first node that reached the state.
			if (processStatus_[ii].getState().compareTo(aggregateState_) > 0) {
				aggregateState_ = processStatus_[ii].getState();
			}
		}
	}

	/**
	 * @see com.sap.aii.af.service.administration.monitoring.ClusterAdapterProcessStatus#getNodeAdapterProcessStatus(int)
	 */
	public ProcessStatusSet getNodeAdapterProcessStatus(int nodeIndex) {
		return processStatus_[nodeIndex];
	}

	/**
	 * @see com.sap.aii.af.service.administration.monitoring.ClusterAdapterProcessStatus#getProcessState()
	 */
	public ProcessState getProcessState() {
		return aggregateState_;
	}

}
