package com.sap.aii.af.sdk.xi.srt;

import com.sap.aii.af.sdk.xi.mo.MessageContext;

/**
 * Exception handler that can be installed in ExtensionBubble
 */
public interface BubbleExceptionHandler {

    /**
     * Handle bubble exception thrown from the successor bubble or the extension.
     * 
     * @param inmc the message context being processed
     * @param exception a BubbleException
     * @return a MessageContext
     * @exception BubbleException if the message cannot be processed for some reason
     */
    MessageContext process(MessageContext inmc, BubbleException exception) throws BubbleException;

}
