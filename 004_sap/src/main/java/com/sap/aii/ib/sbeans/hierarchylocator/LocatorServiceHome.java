package com.sap.aii.ib.sbeans.hierarchylocator;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * <title>LocatorServiceHome</title>
 * <description>
 * 	Home Interface for the Locator service.
 * </description>
 */
public interface LocatorServiceHome extends EJBHome
{
	/**
	 * Returns a new remote reference to the Locator service. CreateException signals that the
	 * container could not create the bean.
	 */
	public LocatorServiceRemote create() throws RemoteException, CreateException;
}
