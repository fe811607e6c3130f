/*
 * Pairs the channel with the message being processed, so that progress can be reported against
 * both.
 */
package com.sap.aii.adapter.sftp.ra.rar.integration.sftp;

import com.sap.aii.af.service.cpa.Channel;
import com.sap.engine.interfaces.messaging.api.Message;

public class MessageInformation {
  private final Message message;
  private final Channel channel;

  public MessageInformation(final Message message, final Channel channel) {
    this.message = message;
    this.channel = channel;
  }

  public MessageInformation(final Channel channel) {
    this.channel = channel;
    // Callers that have only a channel get a null message, which getMessage then returns
    // unchanged.
    this.message = null;
  }

  public Message getMessage() {
    return this.message;
  }

  public Channel getChannel() {
    return this.channel;
  }
}
