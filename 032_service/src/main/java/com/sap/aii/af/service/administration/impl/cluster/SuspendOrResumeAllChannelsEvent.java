/*
 * Event carrying a type string under an event name equal to the fully qualified class name.
 */
package com.sap.aii.af.service.administration.impl.cluster;

import com.sap.aii.af.service.event.api.Event;

public class SuspendOrResumeAllChannelsEvent implements Event {

  public static final String EVENT_NAME = SuspendOrResumeAllChannelsEvent.class.getName();

  public static String EVENT_TYPE_SUSPEND = "Suspend";

  public static String EVENT_TYPE_RESUME = "Resume";

  private String type;

  /**
   * Any string or null is stored, and nothing checks it against EVENT_TYPE_SUSPEND or
   * EVENT_TYPE_RESUME.
   */
  public SuspendOrResumeAllChannelsEvent(String type_) {
    type = type_;
  }

  public String getType() {
    return type;
  }

  public String getEventName() {
    return EVENT_NAME;
  }
}
