/*
 * Immutable event carrying a single channel ID, identified by a fixed event name that
 * getEventName() returns.
 */
package com.sap.aii.af.service.administration.impl.cluster;

import com.sap.aii.af.service.event.api.Event;

public class DeregisterFromPollingChannelWatchdogEvent implements Event {
  
  private static final long serialVersionUID = -6211495174926109149L;
  
  /**
   * Package-private, so only code in this package can refer to the name directly.
   */
  static final String EVENT_NAME = "com.sap.aii.af.service.administration.impl.cluster.DeregisterFromPollingChannelWatchdogEvent";
  
  private final String channelID;
  
  public DeregisterFromPollingChannelWatchdogEvent(String channelID) {
    this.channelID = channelID;
  }
  
  public String getChannelID() {
    return channelID;
  }

  public String getEventName() {
    return EVENT_NAME;
  }

}
