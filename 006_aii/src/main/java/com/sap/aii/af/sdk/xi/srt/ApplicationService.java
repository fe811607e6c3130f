package com.sap.aii.af.sdk.xi.srt;

import com.sap.aii.af.sdk.xi.mo.MessageContext;

/**
 * Local application service provider that can be installed in ApplicationBubble.
 * 
 */
public interface ApplicationService {

    /**
     * Process incoming message context and supply outgoing message in return.
     * 
     * @param inmc a MessageContext
     * @return a MessageContext
     * @exception BubbleException if the request cannot be performed for some reason
     */    
    MessageContext perform(MessageContext inmc) throws BubbleException;
    
}
