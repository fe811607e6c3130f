package com.sap.aii.af.service.administration.api.monitoring;

import com.sap.aii.af.service.administration.impl.container.ChannelStatusImpl;
import com.sap.aii.af.service.cpa.Channel;

/**
 * This factory creates the <code>ChannelStatus</code> objects that channel status callbacks
 * hand back to the monitor.
 */
public class ChannelStatusFactory {

  /**
   * The one shared instance that getInstance returns, created when the class is initialized.
   */
  private static final ChannelStatusFactory INSTANCE = new ChannelStatusFactory();

  /**
   * Protected so that subclasses can exist. Other callers use getInstance.
   */
  protected ChannelStatusFactory() {
  }

  /**
   * Creates the status of a channel.
   * @param channel the channel
   * @param state its state
   * @param message a localized text that explains the state
   */
  public ChannelStatus createChannelStatus(Channel channel, ChannelState state, String message) {
    return new ChannelStatusImpl(channel, state, message);
  }

  public static ChannelStatusFactory getInstance() {
    return INSTANCE;
  }
}
