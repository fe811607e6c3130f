package com.sap.aii.af.service.administration.impl.container;

import com.sap.aii.af.lib.trace.Trace;
import com.sap.aii.af.service.administration.monitoring.ClusterChannelStatusOverview;

import java.util.HashSet;

/**
 * Simple implementation of the <code>ClusterChannelStatusOverview</code>
 * interface.  Internally keeps an array per list, indexed by cluster node.
 */
public class ClusterChannelStatusOverviewImpl extends AbstractClusterRuntimeStatusImpl implements
		ClusterChannelStatusOverview {

	private static final String VERSION_ID = "$Id: //tc/xpi.af/NW750EXT_16_REL/src/_af_service/psrv/core/com/sap/aii/af/service/administration/impl/container/ClusterChannelStatusOverviewImpl.java#1 $";

	private static final Trace TRACE = new Trace(VERSION_ID);

	/** Per-node sets; an entry stays null until it is set. */
	private HashSet<String>[] erroneousChannels_;

	/** Per-node sets; an entry stays null until it is set. */
	private HashSet<String>[] channelsWithProcessingErrors_;

	/** Per-node sets; an entry stays null until it is set. */
	private HashSet<String>[] channelsWithoutAdminInfo_;

	/** Per-node sets; an entry stays null until it is set. */
	private HashSet<String>[] inactiveChannels_;

	/** Per-node sets; an entry stays null until it is set. */
	private HashSet<String>[] adaptersWithErrors_ = null;

	/**
	 * Constructor for this class
	 * 
	 * @param nodeNames
	 *            array of cluster node names (i.e. node 0 has index 0)
	 */
	public ClusterChannelStatusOverviewImpl(String[] nodeNames) {
		super(nodeNames);

		// Arrays of a generic type cannot be created directly, so raw HashSet arrays are used,
		// giving an unchecked conversion. All five arrays have one slot per node name.
		erroneousChannels_ = new HashSet[nodeNames.length];
		channelsWithProcessingErrors_ = new HashSet[nodeNames.length];
		channelsWithoutAdminInfo_ = new HashSet[nodeNames.length];
		inactiveChannels_ = new HashSet[nodeNames.length];
		adaptersWithErrors_ = new HashSet[nodeNames.length];

	}

	/**
	 * Sets a list of channelIDs associated with a node with one or more
	 * channels that are in an error state.
	 * 
	 * @param erroneousChannels set of channel IDs (must be instances of
	 *            <code>String</code>).
	 * @param nodeIndex corresponding node index
	 * @throws IllegalArgumentException if <code>nodeIndex</code> is out-of-range
	 */
	public void setErroneousChannels(HashSet<String> erroneousChannels, int nodeIndex) {
		// Only the upper bound is checked. A negative index is not caught here and throws
		// ArrayIndexOutOfBoundsException on the store instead.
		if (getNodeCount() <= nodeIndex) {
			throw new IllegalArgumentException("The provided nodeIndex is out of range.");
		}
		// The set is stored by reference, so later changes by the caller show through the getter.
		erroneousChannels_[nodeIndex] = erroneousChannels;
	}

	/**
	 * Sets a list of channelIDs associated with a node with errors in channel
	 * processing.
	 * 
	 * @param channelsWithProcessingErrors set of channel IDs (must be instances of
	 *            <code>String</code>).
	 * @param nodeIndex corresponding node index
	 * @throws IllegalArgumentException if <code>nodeIndex</code> is out-of-range
	 */
	public void setChannelsWithProcessingErrors(HashSet<String> channelsWithProcessingErrors,
			int nodeIndex) {
		// Only the upper bound is checked. A negative index throws ArrayIndexOutOfBoundsException
		// on the store.
		if (getNodeCount() <= nodeIndex) {
			throw new IllegalArgumentException("The provided nodeIndex is out of range.");
		}
		channelsWithProcessingErrors_[nodeIndex] = channelsWithProcessingErrors;
	}

	/**
	 * Sets a list of channelIDs associated with a node for which no
	 * administrative information is available.
	 * 
	 * @param channelsWithoutAdminInfo set of channel IDs (must be instances of
	 *            <code>String</code>).
	 * @param nodeIndex corresponding node index
	 * @throws IllegalArgumentException if <code>nodeIndex</code> is out-of-range
	 */
	public void setChannelsWithoutAdminInfo(HashSet<String> channelsWithoutAdminInfo, int nodeIndex) {
		// Only the upper bound is checked. A negative index throws ArrayIndexOutOfBoundsException
		// on the store.
		if (getNodeCount() <= nodeIndex) {
			throw new IllegalArgumentException("The provided nodeIndex is out of range.");
		}
		channelsWithoutAdminInfo_[nodeIndex] = channelsWithoutAdminInfo;
	}

	/**
	 * Sets a list of channelIDs associated with a node for which runtime status
	 * is requested but which have been deactivated.
	 * 
	 * @param inactiveChannels set of channel IDs (must be instances of
	 *            <code>String</code>).
	 * @param nodeIndex corresponding node index
	 * @throws IllegalArgumentException if <code>nodeIndex</code> is out-of-range
	 */
	public void setInactiveChannels(HashSet<String> inactiveChannels, int nodeIndex) {
		// Only the upper bound is checked. A negative index throws ArrayIndexOutOfBoundsException
		// on the store.
		if (getNodeCount() <= nodeIndex) {
			throw new IllegalArgumentException("The provided nodeIndex is out of range.");
		}
		inactiveChannels_[nodeIndex] = inactiveChannels;
	}

	/**
	 * Sets a list of adapter types associated with a node which have channels
	 * with errors.
	 * 
	 * @param adaptersWithErrors set of adapter types (must be instances of
	 *            <code>String</code>).
	 * @param nodeIndex corresponding node index
	 * @throws IllegalArgumentException if <code>nodeIndex</code> is out-of-range
	 */
	public void setAdaptersWithErrors(HashSet<String> adaptersWithErrors, int nodeIndex) {
		// Only the upper bound is checked. A negative index throws ArrayIndexOutOfBoundsException
		// on the store.
		if (getNodeCount() <= nodeIndex) {
			throw new IllegalArgumentException("The provided nodeIndex is out of range.");
		}
		adaptersWithErrors_[nodeIndex] = adaptersWithErrors;
	}

	/**
	 * @see com.sap.aii.af.service.administration.monitoring.ClusterChannelStatusOverview#getChannelsWithProcessingErrors(int)
	 */
	public HashSet<String> getChannelsWithProcessingErrors(int nodeIndex) {
		HashSet<String> result = null;

		// Returns null for a node whose set was never set. Unlike the setters, an out-of-range
		// index throws ArrayIndexOutOfBoundsException rather than IllegalArgumentException.
		result = channelsWithProcessingErrors_[nodeIndex];

		return result;
	}

	/**
	 * @see com.sap.aii.af.service.administration.monitoring.ClusterChannelStatusOverview#getChannelsWithoutAdminInfo(int)
	 */
	public HashSet<String> getChannelsWithoutAdminInfo(int nodeIndex) {
		HashSet<String> result = null;

		// Returns null for a node whose set was never set.
		result = channelsWithoutAdminInfo_[nodeIndex];

		return result;
	}

	/**
	 * @see com.sap.aii.af.service.administration.monitoring.ClusterChannelStatusOverview#getErroneousChannels(int)
	 */
	public HashSet<String> getErroneousChannels(int nodeIndex) {
		HashSet<String> result = null;

		// Returns null for a node whose set was never set.
		result = erroneousChannels_[nodeIndex];

		return result;
	}

	/**
	 * @see com.sap.aii.af.service.administration.monitoring.ClusterChannelStatusOverview#getInactiveChannels(int)
	 */
	public HashSet<String> getInactiveChannels(int nodeIndex) {
		HashSet<String> result = null;

		// Returns null for a node whose set was never set.
		result = inactiveChannels_[nodeIndex];

		return result;
	}

	/**
	 * @see com.sap.aii.af.service.administration.monitoring.ClusterChannelStatusOverview#getAdaptersWithErrors(int)
	 */
	public HashSet<String> getAdaptersWithErrors(int nodeIndex) {
		HashSet<String> result = null;

		// Returns null for a node whose set was never set.
		result = adaptersWithErrors_[nodeIndex];

		return result;
	}

}
