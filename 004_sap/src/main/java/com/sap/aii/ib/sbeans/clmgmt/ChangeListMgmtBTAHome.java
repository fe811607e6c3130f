package com.sap.aii.ib.sbeans.clmgmt;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * EJB home factory for the blocking submit bean; each create returns a new remote stub.
 */
public interface ChangeListMgmtBTAHome extends EJBHome
{
  /**
   * create object as an EJB
   * 
   * @return
   * @throws RemoteException
   * @throws CreateException
   */
  public ChangeListMgmtBTARemote create() throws RemoteException, CreateException;
}
