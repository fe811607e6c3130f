/*
 * EJB home interface whose create() gives clients a QueryServiceRemote reference for running
 * queries.
 */
package com.sap.aii.ib.sbeans.query;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface QueryServiceHome extends EJBHome {

  public QueryServiceRemote create() throws RemoteException, CreateException;

}
