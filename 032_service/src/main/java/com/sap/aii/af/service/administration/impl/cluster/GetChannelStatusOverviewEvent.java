package com.sap.aii.af.service.administration.impl.cluster;

import com.sap.aii.af.service.event.api.Event;

/**
 * Messaging service internal event. Will be sent from the administration
 * service to get an overview of the channel running status from remote nodes.
 * @see GetChannelStatusOverviewResponseEvent
 */
public class GetChannelStatusOverviewEvent implements Event {

  /**
   * The request carries no data, only its name.
   */
  public static final String EVENT_NAME = "com.sap.aii.af.service.administration.impl.cluster.GetChannelStatusOverviewEvent";

  public String getEventName() {
    return EVENT_NAME;
  }

}
