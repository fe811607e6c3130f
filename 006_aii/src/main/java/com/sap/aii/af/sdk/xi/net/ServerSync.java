package com.sap.aii.af.sdk.xi.net;

/**
 * The ServerSync interface defines the methods to register inbound
 * message listeners for an endpoint.<br>
 */
public  interface ServerSync
{

    // methods

    public void startListenerInOut(Endpoint endpoint, MessageListenerInOut listener) throws TransportException;
    /**
     * This interface offers no way to remove a registration once it is made.
     */
    public void startListenerIn(Endpoint endpoint, MessageListenerIn listener)  throws TransportException;

}
