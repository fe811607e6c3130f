/*
 * Remote EJB home interface whose create() returns the module bean's remote view.
 */
package com.sap.aii.af.mod.sts;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public abstract interface STSClientModuleHome extends EJBHome
{
  public abstract STSClientModuleRemote create()
    throws CreateException, RemoteException;
}
