package com.sap.aii.ib.sbeans.misc;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * The home interface for the client SB.
 *
 */

public interface MiscServicesHome extends EJBHome
{
    /**
     * Create method of the remote interface.
     *
     * @return An instance of the remote interface.
     * @exception RemoteException
     * @exception CreateException
     */

    MiscServicesRemote
    create() throws RemoteException, CreateException;
}
