package com.sap.aii.af.service.administration.impl.cluster;

import com.sap.aii.af.service.event.api.Event;

public class InvalidatePersistenceAutomationCacheEvent implements Event {

  /**
   * Name of this Event for the receiver to identify the type of event.
   */
  public static final String EVENT_NAME = "com.sap.aii.af.service.administration.impl.cluster.InvalidatePersistenceCacheEvent";

  /**
   * Always non-null, because the constructor rejects null.
   */
  private String channelId_;

  /**
   * Creates this Event.
   */
  public InvalidatePersistenceAutomationCacheEvent(String channelId) {
    // Rejecting null here means getChannelId() never returns null.
    if (channelId == null) { throw new IllegalArgumentException("Argument channelId was null"); }
    channelId_ = channelId;
  }

  /**
   * @see com.sap.aii.af.service.event.api.Event#getEventName()
   */
  public String getEventName() {
    return EVENT_NAME;
  }

  public String getChannelId() {
    return channelId_;
  }

}
