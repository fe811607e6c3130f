package com.sap.aii.messaging.srt;

import com.sap.aii.messaging.mo.MessageContext;

/**
 * This class provides minimal service implementation in order to minimize
 * the work of Bubble-derived classes.
 *
 **/

public abstract class BaseBubble implements Bubble {

/**
 * Performs some processing of the «current» message. Subclasses
 * implement this method to provide their own message processing actions.
 **/

public abstract MessageContext onMessage(MessageContext incoming)
  throws BubbleException;

}
