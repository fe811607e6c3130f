package com.sap.aii.af.lib.util.dispatch;

/**
 * The DispatchingService is intended to provide a means for a simple message submission and
 * routing. The messages are routed according to their addressing information within the message header.
 */
public interface DispatchingService
{
    /**
     * Performs the message submission by unmarshalling the message data, consuming it and returning the respective
     * routing information.
     * 
     * @param data the marshalled XML data representing the message
     * @return the routing information that would be normally returned as a response to the client
     * @throws DispatchingException if any error occurs during the unmarshalling and routing involving this API
     */
    public String send(byte[] data)
        throws DispatchingException;
}
