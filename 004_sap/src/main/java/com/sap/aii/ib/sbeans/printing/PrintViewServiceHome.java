/*
 * EJB home returning a PrintViewServiceRemote stub from create, or throwing CreateException.
 */
package com.sap.aii.ib.sbeans.printing;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface PrintViewServiceHome extends EJBHome{
	
	public com.sap.aii.ib.sbeans.printing.PrintViewServiceRemote create() throws RemoteException, CreateException;

}
