package com.sap.aii.messaging.srt;

import com.sap.aii.messaging.mo.MessageContext;

/**
 * This bubble implementation acts as a bridge to an application or
 * application-side environment which performs actual processing of the
 * &laquo;current&raquo; SOAP&nbsp;AIII message.
 **/

public class ApplicationBubble extends BaseBubble {

private ApplicationService appl;

/**
 * Transfers the message to the hosting application for processing.
 **/

public MessageContext onMessage(MessageContext inmc)
  throws BubbleException {

  // With no application set, the message is dropped and null is returned, the same result a
  // one-way service gives, so callers cannot tell the two apart.
  return appl != null ? appl.perform(inmc) : null ;
}

/**
 * Returns the hosting application of this bubble.
 **/

public ApplicationService getApplication() {

  return appl;
}

/**
 * Sets the hosting application of this bubble.
 **/

public void setApplication (ApplicationService appl) {

  this.appl = appl;
}

}
