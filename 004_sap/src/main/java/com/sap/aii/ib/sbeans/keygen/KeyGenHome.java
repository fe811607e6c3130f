package com.sap.aii.ib.sbeans.keygen;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * The home interface for the keygen SB.
 *
 */

public interface KeyGenHome extends EJBHome
{
    /**
     * Create method of the remote interface.
     *
     * @return An instance of the remote interface.
     * @exception RemoteException
     * @exception CreateException
     */

    KeyGenRemote
    create() throws RemoteException, CreateException;
}
