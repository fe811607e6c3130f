package com.sap.aii.ib.sbeans.gen;

import java.rmi.RemoteException;

/**
 * Base interface for the business interfaces of the stateless session beans
 * in IB BE as well as for the general remote interface.
 */

public interface GeneralBusinessInterface
{
    /**
     * Verifies the connection between client and server.
     *
     * @exception RemoteException
     */
    
    void
    checkConnection() throws RemoteException;
}
