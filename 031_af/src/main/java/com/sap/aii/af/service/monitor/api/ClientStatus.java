package com.sap.aii.af.service.monitor.api;

import java.io.Serializable;

/**
 * Represents the status for a specific client, including a list of status points for this client.
 */
public interface ClientStatus extends Serializable
{
    /**
     * Gets the name for this client 
     * @return Returns the name for the AdapterMonitor instance, never <code>NULL</code>
     */
    public String getName();
    
    /**
     * Gets the namespace for this client.
     * @return Returns the namespace for the AdapterMonitor instance, never <code>NULL</code>
     */
    public String getNamespace();

    /**
     *  Gets the array of AdapterStatusData that describe the status points for the given client.
     *  If the client status was obtained successfully, this entry will have a 'length' of at least 1.
     *  For debugging and error-diagnostics purposes, an <code>AdapterStatusData</code> entry can be
     *  generated that contains the code <b>"[IE.EXCP] "</b> if an expetion happend '
     * @return Returns a array of AdapterStatusData elements, never NULL.
     */
    public AdapterStatusData[] getStatusData();

    /**
     * Gets the general status for the given client.
     * @return Returns a Status object enconding the overall status for the client, never NULL.
     */
    public Status getGeneralStatus();
    
    /**
     * Indicates whether the client was registered.
     * @return Return true when the client called registerClient()
     * but flase when state was undefined or when only calling deregisterClient() succeded.
     */
    public boolean wasRegistered();
}
