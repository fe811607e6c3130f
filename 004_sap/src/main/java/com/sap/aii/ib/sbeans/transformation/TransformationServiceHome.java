/*
 * EJB home interface whose create() gives clients a TransformationServiceRemote reference; a
 * failure to create it surfaces as CreateException.
 */
package com.sap.aii.ib.sbeans.transformation;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface TransformationServiceHome extends EJBHome {

  public TransformationServiceRemote create() throws RemoteException, CreateException;

}
