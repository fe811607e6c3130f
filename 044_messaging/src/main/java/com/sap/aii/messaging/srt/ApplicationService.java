package com.sap.aii.messaging.srt;

import com.sap.aii.messaging.mo.MessageContext;

/**
 * declares a <i>service</i> which provides business processing of
 * the «current» message.
 *
 **/

public interface ApplicationService {

/**
 * Performs message processing by the implementation of the service endpoint.
 * @return the output message context which is intended to be returned back
 * to the client side for replying or null for an one-way message
 * @exception com.sap.aii.messaging.srt.BubbleException
 * if some endpoint-specific problem occured during message processing
 **/

public MessageContext perform(MessageContext inmc)
  throws BubbleException;

}
