package com.sap.aii.messaging.srt;

import com.sap.aii.messaging.mo.MessageContext;

/**
 * Handles exceptional situations during bubble processing.
 **/

public interface BubbleExceptionHandler {

/**
 * Processes exceptional situations that occured in a «typical» processor of
 * a complex message communication graph structure.
 * @return null to terminate the message processing or a message to re-enter
 * the message back in the message graph by initiating a service call or
 * component callback
 **/

public MessageContext process(MessageContext inmc, BubbleException e)
  throws BubbleException;

}
