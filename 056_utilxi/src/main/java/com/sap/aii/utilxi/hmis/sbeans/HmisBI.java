package com.sap.aii.utilxi.hmis.sbeans;

import java.rmi.RemoteException;

/**
 * Business interface of HMI message server.<br>
 * Shared method oriented way to interact with the HMI message server.
 * 
 * @see com.sap.aii.utilxi.hmis.sbeans.HmisLocalBI
 *  
 */
public interface HmisBI
{
    /**
     * Just another method. Could be called to ensure, that the container
     * instantiates the SBean connected to this business interface.<br>
     * Does nothing - just returns immediately.
     * @throws RemoteException the event of remote error
     */
    public void ping() throws RemoteException;

    /**
     * Processes an HMI message ...
     * @param aServiceId is the id of the HMI service, which shall process this
     * message.<br>
     * This parameter must be identical with the token <code>@serviceId</code>. <br>
     * CAUTION: Currently we do not check at all against this ...
     * @param aRequest the HMI request
     * @return the HMI response
     * @throws RemoteException the event of remote error
     */
    public String process(String aServiceId, String aRequest) throws RemoteException;
}
