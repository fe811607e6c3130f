package com.sap.aii.af.service.administration.impl.container;

import com.sap.aii.af.service.administration.api.monitoring.ChannelState;
import com.sap.aii.af.service.administration.api.monitoring.ChannelStatus;
import com.sap.aii.af.service.administration.api.monitoring.ProcessState;
import com.sap.aii.af.service.administration.monitoring.ClusterChannelRuntimeStatus;
import com.sap.aii.af.service.administration.monitoring.ProcessStatusSet;
import com.sap.aii.af.service.cpa.CPAException;
import com.sap.aii.af.service.cpa.CPAObjectType;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.cpa.LookupManager;
import com.sap.aii.af.service.cpa.impl.lookup.AbstractLookupManager;
import com.sap.aii.af.service.trace.Trace;

import java.io.ObjectStreamException;
import java.io.Serializable;

/**
 *  Default implementation of the container for the
 *  cluster runtime status of a {@link com.sap.aii.af.service.cpa.Channel}.
 *  See individual accessors for information on how individual status
 *  elements are aggregated.
 *
 */
public class ClusterChannelRuntimeStatusImpl extends AbstractClusterRuntimeStatusImpl
    implements ClusterChannelRuntimeStatus, Serializable {

    private static final String VERSION_ID = "$Id: //tc/xi/NW702_13_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/administration/impl/container/ClusterChannelRuntimeStatusImpl.java#1 $";

    private static final Trace TRACE =
        new Trace(VERSION_ID);

    private ChannelStatus[] runtimeStatus_;
    private ProcessStatusSet[] processStatus_;

    /**
     * The Channel is transient and restored from channelId_ in readResolve().
     */
    private transient Channel channel_;
    private String channelId_;

    private ChannelState aggregateState_;
    private String message_;
    private ProcessState aggregateProcessState_;
    private int processStatusErrorCount_;

    /**
     *  Builds a representation of the cluster runtime status of a
     *  {@link com.sap.aii.af.service.cpa.Channel}.
     *
     * @param channel  Channel for which cluster status is to be represented
     *
     * @param runtimeStatus  array of {@link ChannelStatus} corresponding
     *                       exactly to the <I>nodeNames</I> parameter
     */
    public ClusterChannelRuntimeStatusImpl(Channel channel,
                                           ChannelStatus[] runtimeStatus,
                                           ProcessStatusSet[] processStatus,
                                           String[] nodeNames) {
        super(nodeNames);

        // check that lengths match
        if (runtimeStatus.length != nodeNames.length) {
            throw new IllegalArgumentException("Cardinality of runtimeStatus "
                         + "array does not match cardinality of nodeNames "
                         + "array");
        }

        channel_ = channel;
        channelId_ = channel.getObjectId();

        runtimeStatus_ = runtimeStatus;
        processStatus_ = processStatus;

        processStatusErrorCount_ = 0;

        // Element 0 seeds the aggregate, so an empty runtimeStatus array throws
        // ArrayIndexOutOfBoundsException here.
        aggregateState_ = runtimeStatus_[0].getState();
        message_ = runtimeStatus_[0].getMessage();

        //  Determine the aggregate ChannelState
        for (int ii = 0; ii < runtimeStatus_.length; ii++) {
            // The greatest state in ChannelState ordering wins, and only a strictly greater state
            // replaces it. On ties the earliest node's message is kept. For example, node states
            // OK, ERROR, ERROR keep the message from node 1, assuming ERROR orders above OK.
            if (runtimeStatus_[ii].getState().compareTo(aggregateState_) > 0) {
                aggregateState_ = runtimeStatus_[ii].getState();
                message_ = runtimeStatus_[ii].getMessage();
            }
        }

        //  Now, determine the aggregate ProcessState along with the error count
        aggregateProcessState_ = processStatus_[0].getState();
        for (int ii = 0; ii < processStatus_.length; ii++) {
            if (processStatus_[ii].getState().compareTo(aggregateProcessState_) > 0) {
                aggregateProcessState_ = processStatus_[ii].getState();
            }
            // The error count is the sum over all nodes. For example, counts 2, 0 and 5 give 7.
            // The int sum is not guarded against overflow.
            processStatusErrorCount_ += processStatus_[ii].getErrorCount();
        }

    }

    /**
     *  Returns the runtime channel status for a specific cluster node, by
     *  array index; the index value passed in is interpreted to correspond
     *  to the index of the String node name passed in to the constructor.
     *
     * @param nodeIndex  array (and, by implication, node name parameter) index
     *                   for which the runtime status is desired
     *
     * @return    Channel status for the desired node
     */
    public ChannelStatus getNodeChannelStatus(int nodeIndex) {

        return runtimeStatus_[nodeIndex];
    }

    /**
     *  Returns the runtime process status for a specific cluster node, by
     *  array index; the index value passed in is interpreted to correspond
     *  to the index of the String node name passed in to the constructor.
     *
     * @param nodeIndex  array (and, by implication, node name parameter) index
     *                   for which the runtime status is desired
     *
     * @return    Process status for the desired node
     */
    public ProcessStatusSet getNodeProcessStatus(int nodeIndex) {

        return processStatus_[nodeIndex];
    }

    /**
     *  Returns the message which corresponds to the "worst" {@link ChannelState}
     *  returned by the channel's {@link ChannelStatus}
     */
    public String getMessage() {

        return message_;
    }

    /**
     *  Returns the Channel object corresponding to this runtime status
     *
     * @return    Channel which runtime status was requested
     */
    public Channel getChannel() {

        return channel_;
    }

    /**
     *  Returns the aggregrate state of a Channel.  If the aggregated statuses
     *  are all <I>ChannelState.OK</I>, then that state is returned;
     *  otherwise, the "worst" state reported by all nodes is reported.
     */
    public ChannelState getChannelState() {

        return aggregateState_;
    }

    /**
     *  Returns the aggregrate process state of a Channel, i.e. the
     *  "worst" process state reported by all nodes.
     */
    public ProcessState getProcessState() {

        return aggregateProcessState_;
    }

    /**
     * Returns the aggregrate error count of a Channel
     * The aggregated error count are the sum of the error count
     * for all nodes
     */
    public int getProcessStatusErrorCount() {

        return this.processStatusErrorCount_;

    }

    /**
     * Re-fetches the Channel after deserialization; on failure it is traced, and getChannel() then
     * returns null.
     */
    protected Object readResolve() throws ObjectStreamException {

        final String SIGNATURE = "readResolve()";

        try {
            channel_ = (Channel) ((AbstractLookupManager) LookupManager.
                                   getInstance()).getCPAObject(CPAObjectType.
                CHANNEL, channelId_);
        } catch (CPAException e) {
            TRACE.catching(SIGNATURE, e);
            TRACE.errorT(SIGNATURE, "Unable to reconstruct channel object " +
                         "for channel ID {0}", new Object[] {channelId_});
        }

        return this;

    }

}
