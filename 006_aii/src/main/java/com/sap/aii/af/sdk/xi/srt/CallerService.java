package com.sap.aii.af.sdk.xi.srt;

import com.sap.aii.af.sdk.xi.mo.MessageContext;
import com.sap.aii.af.sdk.xi.util.URI;

/**
 * remote service caller
 */
public interface CallerService {

    /**
     * call endpoint
     * 
     * @param inmc a MessageContext
     * @param endpoint the endpoint to call
     * @return a MessageContext
     * @exception BubbleException if the message cannot be processed for some reason
     */
    MessageContext call(MessageContext inmc, URI endpoint) throws BubbleException;

}
