package com.sap.aii.af.service.administration.internal.message;

import com.sap.engine.interfaces.messaging.api.Message;
import com.sap.aii.af.service.administration.api.AdminException;
import com.sap.aii.af.service.cpa.Channel;

/**
 * Interface for managing messages that were not processed because their channel
 * was stopped.
 *
 */
public interface StoppedChannelMessageManager
{
	// jndi name of this service
	public static final String JNDI_NAME = "AAM_StoppedChannelMessageManager";


	/**
	 * Store the message for future retry.
	 * @param channel The channel
	 * @param message The message
	 * @throws AdminException If the message could not be marked for retry
	 */
	void markMessageForRetry(Channel channel, Message message) throws AdminException;


	/**
	 * Try to run any retries for messages that could not be retried when they
	 * were processed, typically because the channel was not active at the time. 
	 * @param channel The channel that was just activated
	 */
	void retryMessagesForChannel(Channel channel);
}
