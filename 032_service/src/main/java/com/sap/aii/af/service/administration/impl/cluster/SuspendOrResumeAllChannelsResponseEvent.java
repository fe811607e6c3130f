/*
 * Response event whose no-argument constructor leaves the exception null to mean success, while
 * the other constructor stores the failure.
 */
package com.sap.aii.af.service.administration.impl.cluster;

import com.sap.aii.af.service.event.api.Event;

public class SuspendOrResumeAllChannelsResponseEvent implements Event {

  /**
   * Taken from the class name, so renaming or moving the class changes the event name.
   */
  public static final String EVENT_NAME = SuspendOrResumeAllChannelsResponseEvent.class.getName();

  private Exception e_;

  public SuspendOrResumeAllChannelsResponseEvent() {
    // intended for the success case
  }

  /**
   * @param e The exception that occured
   */
  public SuspendOrResumeAllChannelsResponseEvent(Exception e) {
    e_ = e;
  }

  public Exception getException() {
    return e_;
  }

  public String getEventName() {
    return EVENT_NAME;
  }
}
