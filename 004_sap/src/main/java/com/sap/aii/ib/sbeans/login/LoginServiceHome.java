package com.sap.aii.ib.sbeans.login;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * The home interface for the login SB.
 *
 */

public interface LoginServiceHome extends EJBHome
{
    /**
     * Create method of the remote interface.
     *
     * @return An instance of the remote interface.
     * @exception RemoteException
     * @exception CreateException
     */

    LoginServiceRemote
    create() throws RemoteException, CreateException;
}
