/*
 * EJB home returning a PropagationListRemote stub from create, or throwing CreateException.
 */
package com.sap.aii.ib.sbeans.propagation;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface PropagationListHome extends EJBHome
{

   public com.sap.aii.ib.sbeans.propagation.PropagationListRemote create()
			  throws RemoteException, CreateException;

}
