package com.sap.aii.af.lib.mp.module;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * EJB 2.0 Home class for a Remote ejb Module.
 */
public interface SModuleHome extends EJBHome
{
	/**
	 * Remote home for synchronous modules that also offer onFault.
	 */
	public SModuleRemote create() throws CreateException, RemoteException;
}
