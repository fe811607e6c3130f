package com.sap.aii.af.service.administration.api.monitoring;

import com.sap.aii.af.service.administration.api.AdapterCallback;
import com.sap.aii.af.service.cpa.Channel;

import java.util.Locale;

/**
 * This interface defines a callback by which the adapter framework can notify
 * a registered adapter that a channel has been paused.
 * 
 */
public interface ChannelPauseCallback extends AdapterCallback {

  /**
   * Tells the registered adapter that the given channel has been paused.
   * 
   * @param channel
   *          - the <code>Channel</code> object that was paused.
   * @param locale
   *          - the locale in which messages should be returned, if this
   *          callback returns human-readable content. The implementor of the
   *          callback is free to ignore this parameter.
   * @param byteMessage
   *          - message content passed along with the pause notification; may
   *          be null.
   */
  public void channelPaused(Channel channel, Locale locale, byte[] byteMessage);
}
