/*
 * Remote EJB view of an acknowledgement listener; onAck may also throw RemoteException.
 */
package com.sap.aii.proxy.xiruntime.ack;

import java.rmi.RemoteException;

import javax.ejb.EJBException;
import javax.ejb.EJBObject;

public interface AckListenerRemote extends EJBObject {
	
	void onAck(AckMessage ackMsg) throws EJBException, RemoteException;

}
