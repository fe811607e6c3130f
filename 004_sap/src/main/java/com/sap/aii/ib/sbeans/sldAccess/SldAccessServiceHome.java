/*
 * EJB home interface whose create() gives clients a SldAccessServiceRemote reference; a failure to
 * create it surfaces as CreateException.
 */
package com.sap.aii.ib.sbeans.sldAccess;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface SldAccessServiceHome extends EJBHome {

  public SldAccessServiceRemote create() throws RemoteException, CreateException;

}
