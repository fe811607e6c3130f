package com.sap.aii.messaging.srt;

import com.sap.aii.messaging.mo.MessageContext;

import java.util.Hashtable;

/**
 * local extension service provider that can be installed in ExtensionBubble.
 * 
 */
public interface ExtensionService {

    /**
     * Handle extension event based on the incoming message context before the successor bubble is
     * processed.
     * 
     * @param inmc the message context just before the successor processor is invoked.
     * @param extcntxt execution extension context, mapping arbitrary extension context attributes
     *            to arbitrary extension context values; the extension service implementation may
     *            place attributes and values in the context, so they are available to the
     *            consecutive invokeOnResponse call
     * @exception BubbleException if the message context cannot be processed for some reason
     */
    void invokeOnRequest(MessageContext inmc, Hashtable extcntxt) throws BubbleException;

    /**
     * Handle extension event based on the outgoing message context returned by the successor
     * bubble.
     * 
     * @param outmc the message context returned by the successor bubble, or the incoming message
     *            context if the successor failed
     * @param extcntxt the same execution context that was passed to invokeOnRequest
     * @exception BubbleException if the message context cannot be processed for some reason
     */
    void invokeOnResponse(MessageContext outmc, Hashtable extcntxt) throws BubbleException;

}
