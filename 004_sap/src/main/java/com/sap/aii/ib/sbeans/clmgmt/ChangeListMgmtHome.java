package com.sap.aii.ib.sbeans.clmgmt;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * EJB home factory for the changelist bean; each create returns a new remote stub.
 */
public interface ChangeListMgmtHome extends EJBHome
{
	/**
	 * create object as an EJB
	 * 
	 * @return
	 * @throws RemoteException
	 * @throws CreateException
	 */
	public ChangeListMgmtRemote create() throws RemoteException, CreateException;
}
