package com.sap.aii.af.service.administration.internal.message;

import com.sap.aii.af.service.administration.api.AdminException;
import com.sap.aii.af.service.cpa.Channel;
import com.sap.engine.interfaces.messaging.api.Message;

/**
 * Function for management of messages for stopped channels. It is provided
 * mainly to implement MDT scenarios, where the channel is kept in stopped state
 * and yet the messages are sent out of this channel.
 */
public interface StoppedChannelMessageManager {

  /** JNDI name of the Manager inside the server. */
  public static final String JNDI_NAME = "AAM_StoppedChannelMessageManager";

  /**
   * Marks a message to be resent once the channel is available.
   * 
   * @param channel
   *          Channel which is stopped
   * @param msgRef
   *          Message with specified message ID should be resent by AAM on
   *          starting of this channel.
   *          
   * @throws AdminException in case of failure of the operation
   */
  public void markMessageForRetry(Channel channel, Message msgRef) throws AdminException;

  /**
   * Starts retrying the messages for this channel.
   * 
   * @param channel
   *          Parameter to be used for starting the messages.
   */
  public void retryMessagesForChannel(Channel channel);

  /**
   * Stops the messages from getting sent for the specifie channel even if the
   * channel comes back.
   * 
   * @param channel
   *          Channel which is stopped
   */
  public void stopRetryForChannel(Channel channel);

}
