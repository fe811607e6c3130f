package com.sap.aii.af.sdk.xi.srt;

import com.sap.aii.af.sdk.xi.mo.MessageContext;

/**
 * Sample application service returning the incoming message context.
 * 
 * @see ApplicationService
 */
public class EchoApplication implements ApplicationService {

    public EchoApplication() {
    }

    // ApplicationService
    public MessageContext perform(MessageContext inmc) throws BubbleException {
        // The same object is returned, so the response is the request context itself.
        return inmc;
    }

}
