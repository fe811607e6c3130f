/*
 * Local home named by the bean's @LocalHome annotation; create hands back the module's local view.
 */
package com.sap.aii.adapter.rest.ejb;

import com.sap.aii.af.lib.mp.module.ModuleLocal;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;

public interface RESTAdapterHome extends EJBLocalHome
{
  public ModuleLocal create()
    throws CreateException, RemoteException;
}
