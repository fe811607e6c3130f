package com.sap.aii.af.sdk.xi.srt;

import com.sap.aii.af.sdk.xi.mo.MessageContext;

import java.io.Serializable;

/**
 * Processor of message contexts.
 * 
 * @see BubbleBag
 */
public interface Bubble extends Serializable {

    /**
     * Process incoming message context and supply outgoing message in return.
     * 
     * @param inmc a MessageContext
     * @return a MessageContext
     * @exception BubbleException if the message cannot be processed for some reason, possibly
     *                wrapped around an unexpected runtime exception
     */
    MessageContext onMessage(MessageContext inmc) throws BubbleException;

}
