/*
 * EJB home interface whose create() returns a RoaRemote reference for reading objects.
 */
package com.sap.aii.ib.sbeans.roa;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface RoaHome extends EJBHome {

  public RoaRemote create() throws RemoteException, CreateException;

}
