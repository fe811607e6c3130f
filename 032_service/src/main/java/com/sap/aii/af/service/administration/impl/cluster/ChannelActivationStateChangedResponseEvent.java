package com.sap.aii.af.service.administration.impl.cluster;

import com.sap.aii.af.service.administration.monitoring.ChannelError;
import com.sap.aii.af.service.event.api.Event;

/**
 * Messaging service internal event. Sent back in response to a
 * {@link ChannelActivationStateChangedEvent} with the errors of the sending
 * node.
 */
public class ChannelActivationStateChangedResponseEvent implements Event {

  /**
   * Events errors
   */
  private ChannelError[] errors_;

  /**
   * Identifies the responding node, so answers from several nodes can be told apart.
   */
  private String nodeName_;

  public static final String EVENT_NAME = "com.sap.aii.af.service.administration.impl.cluster.ChannelActivationStateChangedResponseEvent";

  /**
   * Creates a new {@link ChannelActivationStateChangedResponseEvent} object.
   * 
   * @param errors Errors from other nodes
   * @param nodeName Name of the node that sent this event
   */
  public ChannelActivationStateChangedResponseEvent(ChannelError[] errors, String nodeName) {
    // Stored as passed; may be null or empty, since nothing is checked here.
    errors_ = errors;
    nodeName_ = nodeName;
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.sap.aii.af.service.event.api.Event#getEventName()
   */
  public String getEventName() {
    return EVENT_NAME;
  }

  /**
   * @return errors The errors during activation
   */
  public ChannelError[] getChannelErrors() {
    return errors_;
  }

  /**
   * @return The name of the node which sent this event
   */
  public String getNodeName() {
    return nodeName_;
  }

}
