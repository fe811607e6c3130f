/*
 * Combines one channel's runtime status from every cluster node into a single view. The
 * constructor takes per-node channel statuses lined up with the node names, plus per-node process
 * status sets. From these it computes, once, the highest channel state with its message, the
 * highest process state and the summed process error count. Per-node entries stay reachable by
 * index. After deserialization, readResolve looks the transient channel up again from its ID.
 */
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

public class ClusterChannelRuntimeStatusImpl
  extends AbstractClusterRuntimeStatusImpl
  implements ClusterChannelRuntimeStatus, Serializable
{
   private static final String VERSION_ID =
      "$Id: //tc/xi/NW702_12_REL/src/_adapterframework/_afnew/java/com/sap/aii/af/service/administration/impl/container/ClusterChannelRuntimeStatusImpl.java#1 $";

   private static final Trace TRACE = new Trace (VERSION_ID);

   private ChannelStatus[] runtimeStatus_;
   private ProcessStatusSet[] processStatus_;
   private transient Channel channel_;
   private String channelId_;
   private ChannelState aggregateState_;
   private String message_;
   private ProcessState aggregateProcessState_;
   private int processStatusErrorCount_;

   public ClusterChannelRuntimeStatusImpl (
     Channel channel,
     ChannelStatus[] runtimeStatus,
     ProcessStatusSet[] processStatus,
     String[] nodeNames
   ) {
     super (nodeNames);
     // runtimeStatus must hold one entry per node name. If both arrays are empty the check passes,
     // but reading element 0 below throws ArrayIndexOutOfBoundsException, so at least one node is
     // needed.
     if (runtimeStatus.length != nodeNames.length) throw new IllegalArgumentException (
       "Cardinality of runtimeStatus array does not match cardinality of nodeNames array"
     );
     channel_ = channel;
     channelId_ = channel.getObjectId();
     runtimeStatus_ = runtimeStatus;
     processStatus_ = processStatus;

     /*
     **  Compute aggregate channel and process state.
     */
     processStatusErrorCount_ = 0;
     // The aggregate is the greatest state by compareTo. The message comes from the first node
     // holding that state, since only a strictly greater state replaces it. With node states
     // ranked 1, 3, 3, the state and message of the second node are kept.
     aggregateState_ = runtimeStatus_[0].getState();
     message_ = runtimeStatus_[0].getMessage();
     for (int ii=0; ii < runtimeStatus_.length; ii++) {
       if (runtimeStatus_[ii].getState().compareTo (aggregateState_) > 0) {
         aggregateState_ = runtimeStatus_[ii].getState();
         message_ = runtimeStatus_[ii].getMessage();
       }
     }
     // processStatus must be non-empty too. Its states are maximized the same way, while every
     // set's error count is added: counts 2, 0 and 5 give 7.
     aggregateProcessState_ = processStatus_[0].getState();
     for (int ii=0; ii < processStatus_.length; ii++) {
       if (processStatus_[ii].getState().compareTo (aggregateProcessState_) > 0) {
         aggregateProcessState_ = processStatus_[ii].getState();
       }
       processStatusErrorCount_ += processStatus_[ii].getErrorCount();
     }
   }

   /**
    * nodeIndex follows the order of the arrays passed to the constructor; an index outside them
    * throws ArrayIndexOutOfBoundsException.
    */
   public ChannelStatus getNodeChannelStatus (int nodeIndex)
   { return runtimeStatus_[nodeIndex]; }

   public ProcessStatusSet getNodeProcessStatus (int nodeIndex)
   { return processStatus_[nodeIndex]; }

   public String getMessage()
   { return message_; }

   public Channel getChannel()
   { return channel_; }

   public ChannelState getChannelState()
   { return aggregateState_; }

   public ProcessState getProcessState()
   { return aggregateProcessState_; }

   public int getProcessStatusErrorCount()
   { return processStatusErrorCount_; }

   protected Object readResolve() throws ObjectStreamException
   { final String SIGNATURE = "readResolve()";
     try {
       channel_ = (Channel) ((AbstractLookupManager) LookupManager.getInstance()).getCPAObject (
         CPAObjectType.CHANNEL,
         channelId_
       );
     }
     catch (CPAException e) {
       TRACE.catching (SIGNATURE, e);
       TRACE.errorT (SIGNATURE, "Unable to reconstruct channel object for channel ID {0}", new Object[] { channelId_ });
     }
     // Only channel_ is rebuilt; the aggregates were computed before serialization and are read
     // back as stored.
     return this;
   }
}
