/*
 * Event holding a channel ID, a polling interval and an alert context object, all set by the
 * constructor and read only through getters, under a fixed event name.
 */
package com.sap.aii.af.service.administration.impl.cluster;

import com.sap.aii.af.service.event.api.Event;
import com.sap.aii.af.service.util.adapterstatus.AlertContextInformation;

public class RegisterToPollingChannelWatchdog implements Event {
  
  private static final long serialVersionUID = -7979382567205545841L;

  /**
   * Package-private, so only code in this package can refer to the name directly.
   */
  static final String EVENT_NAME = "com.sap.aii.af.service.administration.impl.cluster.RegisterToPollingChannelWatchdog";

  private String channelID;
  
  /**
   * Stored as given, because the constructor does no range check, so zero or negative values pass
   * through unchanged.
   */
  private int pollingInterval;

  private AlertContextInformation alrtci;
  
  public RegisterToPollingChannelWatchdog(String channelID, int pollingInterval, AlertContextInformation alrtci) {
    this.channelID = channelID;
    this.pollingInterval = pollingInterval;
    this.alrtci = alrtci;
  }

  public String getChannelID() {
    return channelID;
  }

  public int getPollingInterval() {
    return pollingInterval;
  }
  
  public AlertContextInformation getAlrtci() {
    return alrtci;
  }

  public String getEventName() {
    return EVENT_NAME;
  }
  

}
