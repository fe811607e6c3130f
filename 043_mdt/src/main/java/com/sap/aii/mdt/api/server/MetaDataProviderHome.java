package com.sap.aii.mdt.api.server;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

/**
 * MetaDataProviderHome interface is used to create metadata provider objects
 */
public interface MetaDataProviderHome extends EJBHome {
	
	/**
	 * Remote creation; callers must handle RemoteException as well as CreateException.
	 */
	MetaDataProvider create() throws CreateException, RemoteException;

}
