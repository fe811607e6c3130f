/*
 * Remote EJB interface through which a client asks for standard or archive attribute metadata,
 * passing the locale it wants with each call.
 */
package com.sap.aii.mdt.api.server;

import com.sap.aii.mdt.api.data.MetaData;
import com.sap.aii.mdt.api.exceptions.OperationFailedException;

import java.rmi.RemoteException;
import java.util.Locale;

import javax.ejb.EJBObject;

public interface MetaDataProvider extends EJBObject {
	
	public MetaData getMetaData(boolean archive, Locale locale) throws RemoteException, OperationFailedException;

}
