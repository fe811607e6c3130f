/*
 * EJB home interface whose create() call returns the remote stub of the item service.
 */
package com.sap.aii.ib.sbeans.xiitem;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface XiServerItemServiceHome extends EJBHome
{
  public XiServerItemServiceRemote create() 
  throws RemoteException, CreateException;
}
