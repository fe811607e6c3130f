/*
 * EJB home interface whose create() gives clients a TransportServiceRemote reference; a failure to
 * create it surfaces as CreateException.
 */
package com.sap.aii.ib.sbeans.transport;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface TransportServiceHome extends EJBHome {

  public TransportServiceRemote create() throws RemoteException, CreateException;

}
