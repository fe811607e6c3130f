package com.sap.aii.af.sdk.xi.srt;

import com.sap.aii.af.sdk.xi.mo.MessageContext;

/**
 * Delivers the incoming message context to a local application service.
 * 
 */
public class ApplicationBubble extends BaseBubble {
    
    //
    // Data
    //
    private ApplicationService appl;
    
    //
    // Bubble
    // 
    public MessageContext onMessage(MessageContext inmc) throws BubbleException {
        // without an application service there is no result
        return appl != null ? appl.perform(inmc) : null;
    }
    
    /**
     * Null until setApplication is called, in which case onMessage returns null.
     */
    public ApplicationService getApplication() {
        return appl;
    }
    
    /**
     * Replaces any previous service; null disables processing and makes onMessage return null.
     */
    public void setApplication(ApplicationService appl) {
        this.appl = appl;
    }
    
}
