package com.sap.aii.af.service.administration.impl.cluster;

import com.sap.aii.af.service.event.api.Event;

import java.io.Serializable;

public class InvalidatePersistenceCacheEvent implements Event, Serializable {

  /**
   * Name of this Event for the receiver to identify the type of event.
   */
  public static final String EVENT_NAME = "com.sap.aii.af.service.administration.impl.cluster.InvalidatePersistenceCacheEvent";

  private String channelId = null;

  /**
   * Creates this Event.
   */
  public InvalidatePersistenceCacheEvent(String channelId) {
    // Fails fast on null, so receivers can rely on a non-null ID.
    if (channelId == null) { throw new IllegalArgumentException("Argument channelId was null"); }
    this.channelId = channelId;
  }

  /**
   * @see com.sap.aii.af.service.event.api.Event#getEventName()
   */
  public String getEventName() {
    return EVENT_NAME;
  }

  public String getChannelId() {
    return channelId;
  }

}
