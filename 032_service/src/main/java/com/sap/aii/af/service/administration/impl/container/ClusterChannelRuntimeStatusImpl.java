package com.sap.aii.af.service.administration.impl.container;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.administration.api.monitoring.ChannelState;
import com.sap.aii.af.service.administration.api.monitoring.ChannelStatus;
import com.sap.aii.af.service.administration.api.monitoring.ProcessState;
import com.sap.aii.af.service.administration.monitoring.ClusterChannelRuntimeStatus;
import com.sap.aii.af.service.administration.monitoring.ProcessStatusSet;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.LookupManager;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 * Simple implementation of the
 * <code>ClusterChannelRuntimeStatus</code> interface.
 */
public class ClusterChannelRuntimeStatusImpl extends AbstractClusterRuntimeStatusImpl implements
		ClusterChannelRuntimeStatus, Serializable {

	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/administration/impl/container/ClusterChannelRuntimeStatusImpl.java#1 $";
	
	private static final Trace TRACE = new Trace(VERSION_ID);
	
	/** field holding runtime status from the cluster nodes */
	private ChannelStatus[] runtimeStatus_;

	/** Array holding process state information from each cluster node */
	private ProcessStatusSet[] processStatus_;

	/**
	 * the Channel for this status (transient field for marshalling/unmarshalling
	 * using Java serialization mechanism- see readResolve()
	 */
	private transient Channel channel_;

	/** the channel ID to support Java serialization */
	private String channelId_;
	
	/** 
	 * the aggregated <code>ChannelState</code> of all the per-cluster-node
	 * channel states
	 */
	private ChannelState aggregateState_;
	
	/**
	 * the <code>message</code> corresponding to the aggregated
	 * <code>ChannelState</code>
	 */
	private String message_;
	
	/**
	 * The aggregated <code>ProcessState</code> of all the per-cluster-node
	 * process states.
	 */
	private ProcessState aggregateProcessState_;
	
	/** The process status error count aggregated over all cluster nodes. */
	private int processStatusErrorCount_;
	

	/**
	 * Constructor for this class
	 * 
	 * @param channel
	 *            <CODE>Channel</CODE> object
	 * @param runtimeStatus
	 *            array of per-node <CODE>ChannelStatus</CODE> instances
	 * @param processStatus
	 *            array of per-node <code>ProcessStatusSet</code> instances
	 * @param nodeNames
	 *            names for which this status holds data
	 */
	public ClusterChannelRuntimeStatusImpl(Channel channel, ChannelStatus[] runtimeStatus,
			ProcessStatusSet[] processStatus, String[] nodeNames) {
		super(nodeNames);

		// Only runtimeStatus is checked against nodeNames. processStatus is not length-checked, so
		// a shorter array throws ArrayIndexOutOfBoundsException in the loop below, and
		// getNodeProcessStatus(i) can fall out of step with the node names.
		if (runtimeStatus.length != nodeNames.length) {
			throw new IllegalArgumentException("Cardinality of runtimeStatus array does not match cardinality of nodeNames array");
		}

		channel_ = channel;
		// A null channel throws NullPointerException here. The ID is serialized in place of the
		// transient channel.
		channelId_ = channel.getObjectId();
		runtimeStatus_ = runtimeStatus;
		processStatus_ = processStatus;
		processStatusErrorCount_= 0;
		
		// determine the aggregated process and channel states

		// start with the channel state: the highest state over all nodes
		aggregateState_ = runtimeStatus_[0].getState();
		message_ = runtimeStatus_[0].getMessage();
		for (int ii = 0; ii < runtimeStatus_.length; ii++) {
			if (runtimeStatus_[ii].getState().compareTo(aggregateState_) > 0) {
				aggregateState_ = runtimeStatus_[ii].getState();
				// The message moves only when a strictly higher state is found, so it always
				// belongs to the first node holding the final aggregate state.
				message_ = runtimeStatus_[ii].getMessage();
			}
		}

		// next the process states, summing up the error counts
		aggregateProcessState_ = processStatus_[0].getState();
		for (int ii = 0; ii < processStatus_.length; ii++) {
			if (processStatus_[ii].getState().compareTo(aggregateProcessState_) > 0) {
				aggregateProcessState_ = processStatus_[ii].getState();
			}
			// Error counts from all nodes are summed as ints. Example: node counts 2, 0 and 5 give
			// 7. A very large sum would overflow silently.
			processStatusErrorCount_ += processStatus_[ii].getErrorCount();
		}
	}

	/**
	 * Returns the channel status for the specified cluster node.
	 * 
	 * @param nodeIndex
	 *            index of the cluster node for which channel status will be returned
	 * @return ChannelStatus channel status for the specified node
	 */
	public ChannelStatus getNodeChannelStatus(int nodeIndex) {
		return runtimeStatus_[nodeIndex];
	}

	/**
	 * @see com.sap.aii.af.service.administration.monitoring.ClusterChannelRuntimeStatus#getNodeProcessStatus(int)
	 */
	public ProcessStatusSet getNodeProcessStatus(int nodeIndex) {
		return processStatus_[nodeIndex];
	}

	/**
	 * @return Aggregated <CODE>message</CODE> for all cluster node of this
	 *         channel. The message associated with the aggregated channel status
	 *         is returned; if several nodes share that status, the message of
	 *         the first of them is returned.
	 * @see com.sap.aii.af.service.administration.api.monitoring.ChannelStatus#getMessage()
	 */
	public String getMessage() {
		return message_;
	}

	/**
	 * @see com.sap.aii.af.service.administration.api.monitoring.ChannelStatus#getChannel()
	 */
	public Channel getChannel() {
		return channel_;
	}

	/**
	 * @see com.sap.aii.af.service.administration.api.monitoring.ChannelStatus#getState()
	 */
	public ChannelState getChannelState() {
		// This returns the highest state over all nodes, not the state of any one node.
		return aggregateState_;
	}

	/**
	 * @see com.sap.aii.af.service.administration.monitoring.ClusterChannelRuntimeStatus#getProcessState()
	 */
	public ProcessState getProcessState() {
		return aggregateProcessState_;
	}
	
	/**
	 * @see com.sap.aii.af.service.administration.monitoring.ClusterChannelRuntimeStatus#getProcessStatusErrorCount()
	 */
	public int getProcessStatusErrorCount() {
		return processStatusErrorCount_;
	}
	
	/**
	 * See definition of <CODE>readResolve()</CODE> method in
	 * {@link java.io.Serializable}.
	 * 
	 * @throws ObjectStreamException
	 *             on Java serialization errors
	 * @return the <CODE>ClusterChannelRuntimeStatusImpl</CODE> instance with
	 *         <CODE>channel_</CODE> field reset
	 */
	protected Object readResolve() throws ObjectStreamException {
		final String SIGNATURE = "readResolve()";

		try {
			// channel_ is transient and is looked up again by ID after deserialization.
			channel_ = LookupManager.getInstance()
					.getCPAObject(CPAObjectType.CHANNEL, channelId_);
		} catch (CPAException e) {
			// A lookup failure leaves channel_ null; the aggregated fields are unaffected.
			TRACE.catching(SIGNATURE, e);
			TRACE.errorT(SIGNATURE, "Unable to reconstruct channel object for channel ID {0}",
					new Object[] { channelId_ });
		}

		return this;

	}

}
