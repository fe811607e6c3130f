package com.sap.aii.af.service.administration.impl.cluster;

import com.sap.aii.af.service.administration.api.monitoring.ChannelStatus;
import com.sap.aii.af.service.administration.monitoring.ProcessStatus;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.aii.af.service.event.api.Event;

import java.util.HashMap;

/**
 * Messaging system intern. Will be sent from the ChannelMonitoringService to
 * get detailed information about channel status / error counters and channel
 * process status.
 */
public class GetChannelRuntimeStatusResponseEvent implements Event {

  private ChannelStatus[] channelRuntimeStatus_;

  /**
   * Keyed by channel object ID; each value is a ProcessStatus[].
   */
  private HashMap processStatus_;

  private String nodeName_;

  public static final String EVENT_NAME = "com.sap.aii.af.service.administration.impl.cluster.GetChannelRuntimeStatusResponseEvent";

  /**
   * Creates a new {@link GetChannelRuntimeStatusResponseEvent} object.
   * 
   * @param runtimeStatus The channel runtime stati
   * @param processStatus The channel process stati
   * @param nodeName The name of the node from which this event is sent
   */
  public GetChannelRuntimeStatusResponseEvent(ChannelStatus[] runtimeStatus, HashMap processStatus, String nodeName) {
    // All references are stored as passed, without copies or checks.
    channelRuntimeStatus_ = runtimeStatus;
    processStatus_ = processStatus;
    nodeName_ = nodeName;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.sap.aii.af.service.event.api.Event#getEventName()
   */
  public String getEventName() {
    return EVENT_NAME;
  }

  /**
   * Returns the channel runtime status.
   * 
   * @return The channel runtime status
   */
  public ChannelStatus[] getChannelRuntimeStatus() {
    return channelRuntimeStatus_;
  }

  /**
   * Returns the channel process status for the provided channel.
   * 
   * @param channel
   * @return The channel process status for the provided channel
   */
  public ProcessStatus[] getChannelProcessStatus(Channel channel) {
    // Returns null when no entry exists for the channel's ID; a null channel throws.
    return (ProcessStatus[]) processStatus_.get(channel.getObjectId());
  }

  /**
   * Returns the node name. Can be used by the processing class to store
   * information from multiple responses.
   * 
   * @return The node name
   */
  public String getNodeName() {
    return nodeName_;
  }

}
