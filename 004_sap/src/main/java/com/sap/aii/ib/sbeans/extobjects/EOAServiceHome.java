/*
 * EJB home through which clients obtain a remote proxy for this service.
 */
package com.sap.aii.ib.sbeans.extobjects;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface EOAServiceHome extends EJBHome
{

  public EOAServiceRemote create() throws RemoteException, CreateException;
}
