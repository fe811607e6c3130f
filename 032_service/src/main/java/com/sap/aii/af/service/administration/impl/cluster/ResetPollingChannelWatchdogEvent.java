/*
 * Event carrying an array of channel IDs under a fixed event name.
 */
package com.sap.aii.af.service.administration.impl.cluster;

import com.sap.aii.af.service.event.api.Event;

public class ResetPollingChannelWatchdogEvent implements Event {
  
  private static final long serialVersionUID = 7312968411100119104L;

  static final String EVENT_NAME = "com.sap.aii.af.service.administration.impl.cluster.ResetPollingChannelWatchdogEvent";
  
  private final String[] channelIDs;
  
  /**
   * The caller's array is kept and returned by reference, so later changes to it stay visible, and
   * null is accepted.
   */
  public ResetPollingChannelWatchdogEvent(String[] channelID) {
    this.channelIDs = channelID;
  }
  
  public String[] getChannelIDs() {
    return channelIDs;
  }

  public String getEventName() {
    return EVENT_NAME;
  }

}
