package com.sap.aii.messaging.srt;

import com.sap.aii.messaging.mo.MessageContext;

import java.io.Serializable;

/**
 * A bubble which processes a message in a «typical» processing node of
 * a complex message communication graph. 
 **/

public interface Bubble extends Serializable {

/**
 * Performs the message processing logic of this bubble.
 **/

public MessageContext onMessage(MessageContext inmc)
  throws BubbleException;

}
