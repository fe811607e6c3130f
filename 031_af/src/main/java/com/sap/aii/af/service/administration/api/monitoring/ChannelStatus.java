package com.sap.aii.af.service.administration.api.monitoring;

import com.sap.aii.af.service.cpa.Channel;

/**
 * The status of a channel as its adapter reports it: the channel, its state and a text that
 * explains the state. Instances come from {@link ChannelStatusFactory}.
 */
public abstract class ChannelStatus {

  /**
   * Getters only: a status has no setters, so it cannot be changed through this type.
   */
  public abstract Channel getChannel();

  public abstract ChannelState getState();

  public abstract String getMessage();
}
