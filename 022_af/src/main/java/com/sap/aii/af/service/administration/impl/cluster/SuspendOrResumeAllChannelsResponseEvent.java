package com.sap.aii.af.service.administration.impl.cluster;

import com.sap.aii.af.service.event.api.Event;

/**
 * Response after suspending or resuming all channels
 * in local node
 */
public class SuspendOrResumeAllChannelsResponseEvent implements Event {

  public static final String EVENT_NAME = SuspendOrResumeAllChannelsResponseEvent.class.getName();

  private Exception e_;

  /**
   * Success reply: getException returns null.
   */
  public SuspendOrResumeAllChannelsResponseEvent()
  {
  }

  /**
   * Failure reply carrying the exception raised on the local node.
   */
  public SuspendOrResumeAllChannelsResponseEvent(Exception e)
  {
   e_ = e;
  }

  /**
   * Exception returned from the send/receive action
   * a null exception indicates success.
   */
  public Exception getException()
  {
      return e_;
  }

  public String getEventName(){
    return EVENT_NAME;
  }
}
