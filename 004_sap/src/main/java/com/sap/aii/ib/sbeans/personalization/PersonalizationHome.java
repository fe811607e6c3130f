/*
 * EJB home whose create call returns a PersonalizationRemote stub or throws CreateException.
 */
package com.sap.aii.ib.sbeans.personalization;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface PersonalizationHome extends EJBHome
{

   public com.sap.aii.ib.sbeans.personalization.PersonalizationRemote create()
			  throws RemoteException, CreateException;

}
