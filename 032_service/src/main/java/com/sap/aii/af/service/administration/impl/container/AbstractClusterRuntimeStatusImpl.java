package com.sap.aii.af.service.administration.impl.container;

import com.sap.aii.af.service.administration.monitoring.ClusterRuntimeStatus;

import java.io.Serializable;

/**
 * Abstract base class for the implementations of the
 * <code>ClusterRuntimeStatus</code> interfaces.
 */
public abstract class AbstractClusterRuntimeStatusImpl implements ClusterRuntimeStatus,
		Serializable {

	/**
	 * Array to hold the names of the nodes corresponding to the indices in the
	 * arrays holding the actual runtime status data.
	 */
	private String[] nodeNames_;

	/**
	 * Constructor for this class.
	 * 
	 * @param nodeNames
	 *            array holding names of cluster nodes (same sequence as in the
	 *            array holding the actual runtime status)
	 */
	protected AbstractClusterRuntimeStatusImpl(String[] nodeNames) {
		// The array is kept as passed, not copied, so later changes by the caller show through.
		// Subclasses index their per-node arrays by the same positions as these names.
		nodeNames_ = nodeNames;
	}

	/**
	 * Returns the name of a particular cluster node.
	 * 
	 * @param nodeIndex
	 *            the index of the cluster node
	 * @return name of the cluster node
	 */
	public String getNodeName(int nodeIndex) {
		// An index outside 0..getNodeCount()-1 throws ArrayIndexOutOfBoundsException.
		return nodeNames_[nodeIndex];
	}

	/**
	 * Returns the number of cluster nodes for which this status holds
	 * information.
	 * 
	 * @return cluster node count
	 */
	public int getNodeCount() {
		// A null nodeNames array makes this throw NullPointerException.
		return nodeNames_.length;
	}

}
