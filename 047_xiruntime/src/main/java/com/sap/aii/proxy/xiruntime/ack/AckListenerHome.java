/*
 * Remote EJB home; AckManager narrows a JNDI lookup result to it and calls create().
 */
package com.sap.aii.proxy.xiruntime.ack;

import java.rmi.RemoteException;

import javax.ejb.CreateException;
import javax.ejb.EJBHome;

public interface AckListenerHome extends EJBHome {
	
	public AckListenerRemote create() throws CreateException, 
											 RemoteException;
	
}
