package com.sap.aii.messaging.srt;

import com.sap.aii.messaging.mo.MessageContext;
import com.sap.aii.messaging.util.URI;

/**
 * Dynamic supplier of endpoints.
 * 
 * @see CallerService
 */
public interface EndpointSelector {

    /**
     * returns the URI based on a request message context
     * 
     * @param inmc incoming MessageContext during a transport event
     * @return URI for the concrete invocation (call)
     */
    URI get(MessageContext inmc);

}
