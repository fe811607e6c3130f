package com.sap.aii.af.lib.mp.module;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * EJB 2.0 Home class for a Remote ejb Module.
 */
public interface ModuleHome extends EJBHome
{
	/**
	 * Creates the remote bean whose process call may also throw RemoteException.
	 */
	public ModuleRemote create() throws CreateException, RemoteException;
}
