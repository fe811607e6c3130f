package com.sap.aii.af.service.administration.impl.cluster;

import com.sap.aii.af.service.event.api.Event;

/**
 * Event to signal all nodes to suspend or resume
 * everything on a local node
 */
public class SuspendOrResumeAllChannelsEvent implements Event {

  /**
   * The event name is the fully qualified class name, so it follows any move or rename of the
   * class.
   */
  public static final String EVENT_NAME = SuspendOrResumeAllChannelsEvent.class.getName();

  public String getEventName(){
    return EVENT_NAME;
  }
}
