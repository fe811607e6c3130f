/*
 * EJB home through which clients obtain an ObjectAccessRemote stub; create throws CreateException
 * on failure.
 */
package com.sap.aii.ib.sbeans.oa;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface ObjectAccessHome extends EJBHome {

  public com.sap.aii.ib.sbeans.oa.ObjectAccessRemote create()
      throws RemoteException, CreateException;
}
