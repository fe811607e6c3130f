/*
 * Carries one cluster node's answer to a channel runtime status request: the per-channel status
 * array, a map from channel object ID to that channel's process status array, and the node name.
 */
package com.sap.aii.af.service.administration.impl.cluster;

import com.sap.aii.af.service.administration.api.monitoring.ChannelStatus;
import com.sap.aii.af.service.administration.monitoring.ProcessStatus;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.event.api.Event;

import java.util.HashMap;

public class GetChannelRuntimeStatusResponseEvent implements Event
{
   private ChannelStatus[] channelRuntimeStatus_;
   private HashMap processStatus_;
   private String nodeName_;
   public static final String EVENT_NAME = "com.sap.aii.af.service.administration.impl.cluster.GetChannelRuntimeStatusResponseEvent";

   public GetChannelRuntimeStatusResponseEvent (ChannelStatus[] runtimeStatus,
     HashMap/*<channel_id, ProcessStatus[]>*/ processStatus, String nodeName)
   { channelRuntimeStatus_ = runtimeStatus;
     processStatus_ = processStatus;
     nodeName_ = nodeName;
   }

   public String getEventName() { return EVENT_NAME; }

   public ChannelStatus[] getChannelRuntimeStatus ()
   { return channelRuntimeStatus_; }

   /**
    * Looks up by the channel's object ID, so the map must be keyed by those IDs; a channel with no
    * entry yields null.
    */
   public ProcessStatus[] getChannelProcessStatus (Channel channel)
   { return (ProcessStatus[]) processStatus_.get (channel.getObjectId()); }

   public String getNodeName()
   { return nodeName_; }
}
